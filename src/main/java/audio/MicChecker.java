package audio;

import android.content.Context;
import android.media.AudioManager;

/**
 * Tells whether the microphone is taken by something that must not be interrupted: a phone
 * call or another app's voice chat.
 */
public final class MicChecker {

    private MicChecker() {
    }

    public static boolean isBusy(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return false;
        }
        int mode = audioManager.getMode();
        return mode == AudioManager.MODE_IN_CALL || mode == AudioManager.MODE_IN_COMMUNICATION
                || mode == AudioManager.MODE_RINGTONE;
    }
}
