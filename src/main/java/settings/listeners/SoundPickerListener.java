package settings.listeners;

import android.content.Intent;
import android.media.RingtoneManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.preference.Preference;

/**
 * Opens the system sound picker for a sound setting; the picked sound comes back to the
 * launcher's callback. Kind 1 is the notification sound, kind 0 the sound of a single chat.
 */
public final class SoundPickerListener implements Preference.OnPreferenceClickListener {
    public final ActivityResultLauncher<Intent> launcher;
    public final int kind;

    public SoundPickerListener(ActivityResultLauncher<Intent> launcher, int kind) {
        this.launcher = launcher;
        this.kind = kind;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, preference.getTitle());
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, kind == 1);
        launcher.launch(intent);
        return true;
    }
}
