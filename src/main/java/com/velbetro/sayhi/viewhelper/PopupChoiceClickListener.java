/*
 * Click handler for one choice in a smiley popup: it reports the chosen action through the
 * callback with the icon as extra, then closes the popup.
 */
package com.velbetro.sayhi.viewhelper;

import android.view.View;
import android.widget.PopupWindow;

import callback.ResultCallback;

public final class PopupChoiceClickListener implements View.OnClickListener {
    public final int kind;
    public final ResultCallback callback;
    public final SmileyPanel.SmileyIcon item;
    public final PopupWindow popup;

    public PopupChoiceClickListener(PickCallback callback , SmileyPanel.SmileyIcon item, PopupWindow popup, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.item = item;
        this.popup = popup;
    }
    @Override
    public void onClick(View v) {
        // Kind 0 reports result code 1 and every other kind reports 3; in both branches the
        // callback runs while the popup is still showing, and dismissal follows.
        switch (kind) {
            case 0 -> {
                callback.onResult(1, item);
                popup.dismiss();
            }
            default -> {
                callback.onResult(3, item);
                popup.dismiss();
            }
        }
    }
}
