package preferences;

import androidx.preference.Preference;

/**
 * Change listener of a plain on/off setting (kind 9: pre_hide_keyboard): the new value is accepted,
 * so the preference stores it in the default shared preferences, where the app reads it.
 */
public final class PreferenceChangeHandler implements Preference.OnPreferenceChangeListener {
    public final int kind;

    public PreferenceChangeHandler(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        return newValue instanceof Boolean;
    }
}
