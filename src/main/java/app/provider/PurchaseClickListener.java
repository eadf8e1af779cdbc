/*
 * Profile-screen click listener: kind 0 opens the points purchase dialog, and any other kind opens
 * the daily bonus for logged-in users and the VIP prompt for others. Both paths reach
 * AdPurchaseHelper by casting the CipherKey from ChatRoomUtils.getService(), which throws
 * ClassCastException for any other implementation.
 */
package app.provider;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.chatroom.callback.ChatRoomUtils;
import app.chatroom.callback.CipherKey;
import app.voice.chatroom.R;
import dialog.ChatDialogs;

/**
 * Click handler for buying points and for the daily bonus
 */
public final class PurchaseClickListener implements View.OnClickListener {
    public final int kind;
    public final MyProfileFragment fragment;

    /**
     * Constructor
     *
     * @param fragment profile fragment
     */
    public PurchaseClickListener(MyProfileFragment fragment, int i) {
        kind = i;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0: {
                CipherKey s = ChatRoomUtils.getService();
                FragmentActivity activity = fragment.getActivity();
                // Only a title is given: no message, not cancelable and no callback.
                String buyPoints = fragment.getString(R.string.buy_points);
                ((AdPurchaseHelper) s).showPurchaseDialog(activity, buyPoints, null, false, null);

                break;
            }

            default: {
                // Logged-in users get the daily bonus dialog under tag "rmDlyBons"; everyone else
                // gets the VIP prompt.
                if (ChatRoomUtils.isLoggedIn()) {
                    FragmentActivity activity = fragment.getActivity();
                    new ChatDialogs.DailyBonusFragment().show(activity.getSupportFragmentManager(), "rmDlyBons");
                } else {
                    CipherKey s = ChatRoomUtils.getService();
                    FragmentActivity activity = fragment.getActivity();
                    ((AdPurchaseHelper) s).showVipDialog(activity);
                }
                break;
            }
        }
    }
}
