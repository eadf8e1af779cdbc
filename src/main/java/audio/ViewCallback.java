/*
 * Touch callback carrying the VoiceInputView that RecordTouchHandler reaches by casting.
 */
package audio;

final class ViewCallback implements RecordTouchHandler.TouchCallback {
    final VoiceInputView owner;
    ViewCallback(VoiceInputView owner) {
        super();

        this.owner = owner;
    }
}
