/*
 * Shows the silent-period time layout while the switch is on and removes it while the switch is
 * off.
 */
package com.velbetro.sayhi.profile;

import android.widget.CompoundButton;

final class SilentPeriodToggleListener implements CompoundButton.OnCheckedChangeListener {

    SilentPeriodToggleListener(SilentPeriodActivity activity) {
        this.activity = activity;
    }

    final SilentPeriodActivity activity;

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // 0 and 8 are View.VISIBLE and View.GONE, so an unchecked switch takes the layout out of
        // layout, not just out of sight.
        SilentPeriodActivity.getPeriodLayout(this.activity).setVisibility(isChecked ? 0 : 8);
    }
}
