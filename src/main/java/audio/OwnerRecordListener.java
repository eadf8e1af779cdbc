/*
 * Listener carrying the VoiceInputView that posted tasks reach by casting.
 */
package audio;

final class OwnerRecordListener implements VoiceRecorder.RecordListener {
    final VoiceInputView owner;
    OwnerRecordListener(VoiceInputView owner) {
        super();

        this.owner = owner;
    }
}
