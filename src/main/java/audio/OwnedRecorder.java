/*
 * VoiceRecorder that carries its VoiceInputView, which the recording thread reaches by casting.
 */
package audio;

final class OwnedRecorder extends VoiceRecorder {
    final VoiceInputView owner;
    OwnedRecorder(VoiceInputView owner) {
        super();

        this.owner = owner;
    }
}
