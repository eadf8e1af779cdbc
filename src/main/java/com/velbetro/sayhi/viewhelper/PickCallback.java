/*
 * Adapts a popup result from the smiley grid into SmileyGridAdapter.onPopupAction, passing the
 * adapter and icon the popup was opened for; only the result code is forwarded and the extra is
 * ignored.
 */
package com.velbetro.sayhi.viewhelper;

import callback.ResultCallback;

public final class PickCallback implements ResultCallback {
    public final SmileyPanel.SmileyGridAdapter picker;
    public final SmileyPanel.SmileyIcon item;

    public PickCallback(SmileyPanel.SmileyGridAdapter picker, SmileyPanel.SmileyIcon item) {
        this.picker = picker;
        this.item = item;
    }

    @Override
    public void onResult(int resultCode, Object extra) {
        SmileyPanel.SmileyGridAdapter.onPopupAction(picker, item, resultCode);
    }

}
