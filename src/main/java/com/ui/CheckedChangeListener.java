/*
 * Routes a compound button's checked state by kind: kind 0 stores the chat option and kind 1 the
 * music option through SettingsDialog, and any other kind copies the state onto a Chip.
 */
package com.ui;

import android.view.KeyEvent;
import android.widget.CompoundButton;

import com.google.android.material.chip.Chip;

public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    public final KeyEvent.Callback target;
    public final int kind;

    public CheckedChangeListener(KeyEvent.Callback target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        // The target must be a SettingsDialog for kinds 0 and 1 and a Chip for any other kind, or
        // the cast throws ClassCastException.
        switch (kind) {
            case 0:
                SettingsDialog.setChatEnabled((SettingsDialog) target, isChecked);
                break;
            case 1:
                SettingsDialog.setMusicEnabled((SettingsDialog) target, isChecked);
                break;
            default:
                ((Chip) target).setChecked(isChecked);
                break;
        }
    }
}
