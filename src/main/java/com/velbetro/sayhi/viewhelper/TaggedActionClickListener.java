/*
 * Click handler whose kind selects one of three actions on the untyped first, second and third
 * objects; each branch casts them to the types it needs, performs its action, then dismisses the
 * popup or dialog held in third.
 */
package com.velbetro.sayhi.viewhelper;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

import callback.ResultCallback;
import ui.RemoveFriendCallback;

import com.melrabex.chatroulette.structs.Buddy;
import com.velbetro.sayhi.BuddyListManager;

public final class TaggedActionClickListener implements View.OnClickListener {
    public final Object first;
    public final Object second;
    public final Object third;
    public final int kind;
    public TaggedActionClickListener(Object f, Object s, Object t, int kind) {
        this.kind = kind;
        this.first = f;
        this.second = s;
        this.third = t;
    }
    @Override
    public void onClick(View v) {
        switch (kind) {
            // Kind 0: first is a ResultCallback, second a SmileyIcon and third a PopupWindow;
            // reports result code 2 with the icon, then closes the popup.
            case 0 -> {
                ResultCallback ownerCallback = (ResultCallback) first;
                SmileyPanel.SmileyIcon icon = (SmileyPanel.SmileyIcon) second;
                PopupWindow ppw = (PopupWindow) third;
                ownerCallback.onResult(2, icon);
                ppw.dismiss();
            }
            // Kind 1: clears the GIF item's favourite flag by passing false to setFavourite, then
            // closes the AlertDialog held in third.
            case 1 -> {
                final TenorGifHelper.GifViewModel self = (TenorGifHelper.GifViewModel) first;
                final TenorGifHelper.GifItem item = (TenorGifHelper.GifItem) second;
                final androidx.appcompat.app.AppCompatDialog dialog = (androidx.appcompat.app.AlertDialog) third;
                self.setFavourite(item, false);
                dialog.dismiss();

            }
            // Any other kind: first must be an Activity and second a Buddy; the buddy is removed
            // through BuddyListManager with the flag true and a RemoveFriendCallback built from
            // the activity and 2.
            default -> {
                final Activity activity = (Activity) first;
                final Buddy b = (Buddy) second;
                final androidx.appcompat.app.AppCompatDialog dialog = (androidx.appcompat.app.AlertDialog) third;
                BuddyListManager.getInstance();
                BuddyListManager.removeFriend(activity, b.getId(), true, new RemoveFriendCallback(activity, 2));
                dialog.dismiss();
            }
        }
    }
}
