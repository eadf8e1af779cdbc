/*
 * Forwards the sound checkbox state to SettingsDialog.setSoundEnabled, which updates
 * SoundManager.soundEnabled and the "sound" preference.
 */
package com.ui;

import android.widget.CompoundButton;

public final class SoundCheckedListener implements CompoundButton.OnCheckedChangeListener{

    public final SettingsDialog dialog;

    public SoundCheckedListener(SettingsDialog dialog) {
        this.dialog= dialog;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        SettingsDialog.setSoundEnabled(dialog, isChecked);
    }
}
