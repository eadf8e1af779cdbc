/*
 * Handles LiveData updates for several dialogs. Each instance reacts by its type, fixed at
 * construction, casting the target and the new value to what that branch needs. The default branch
 * drives a status TextView from a two-flag boolean array. Type 1 hands room search results to a
 * SearchResultAdapter, type 3 opens a DailyBonusDialog from an int array, type 2 plays the bonus
 * reward animation and type 0 updates a BonusAdapter's claim state. A mismatched target or value
 * throws ClassCastException.
 */
package app.chatroom.dialog;

import app.chatroom.ChatRoomInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import app.voice.chatroom.R;

import java.util.ArrayList;

public final class DispatchObserver implements Observer {
    public DispatchObserver(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void onChanged(Object obj) {
        final int type = this.type;
        final boolean flag = true;
        switch (type) {
            // Any type other than 0 to 3 lands here. With status[0] true, the view shows load_more
            // only when status[1] is true. With status[0] false, it shows the no-result text and
            // icon only when status[1] is true; otherwise it is hidden.
            default:
                final TextView textView = (TextView) target;
                final boolean[] status = (boolean[]) obj;
                if (status[0]) {
                    if (status[1]) {
                        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                        textView.setText(R.string.load_more);
                        textView.setVisibility(View.VISIBLE);
                    } else {
                        textView.setVisibility(View.GONE);
                    }
                } else {
                    if (status[1]) {
                        textView.setVisibility(View.VISIBLE);
                        textView.setText(R.string.ch_search_no_result);
                        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.chatroom_avatar_cry, 0, 0);
                    } else {
                        textView.setVisibility(View.GONE);
                    }
                }
                break;
            case 1:
                final RoomSearchDialog.SearchResultAdapter adapter = (RoomSearchDialog.SearchResultAdapter) target;
                final ArrayList<ChatRoomInfo> results = (ArrayList<ChatRoomInfo>) obj;
                adapter.setItems(results);
                break;
            case 3:
                final FragmentActivity activity = (FragmentActivity) target;
                final int[] data3 = (int[]) obj;
                // A null array is ignored; index 1 must equal 1 for the dialog to show, and the
                // whole array travels under argument key "p".
                if (data3 != null && data3[1] == 1) {
                    final DailyBonusDialog dialog2 = new DailyBonusDialog();
                    final Bundle args = new Bundle();
                    args.putIntArray("p", data3);
                    dialog2.setArguments(args);
                    dialog2.show(activity.getSupportFragmentManager(), DailyBonusDialog.class.getSimpleName());
                }
                break;
            case 2:
                final DailyBonusDialog bonusDialog = (DailyBonusDialog) target;
                long[] data = (long[]) obj;
                // data[1] is narrowed from long to int, and the dialog's root view must be a
                // RelativeLayout for the cast to succeed.
                DailyBonusDialog.showRewardAnimation(bonusDialog.getContext(),
                        (int) data[1], (RelativeLayout) bonusDialog.getView());
                break;
            case 0:
                final DailyBonusDialog.BonusAdapter adapter2 = (DailyBonusDialog.BonusAdapter) target;
                final int[] data2 = (int[]) obj;
                // Since flag is always true, the second argument is simply whether data2[1] equals
                // 1.
                adapter2.setClaimState(data2[0], data2[1] != 1 ? false : flag);
                break;
        }
    }

    public final Object target;
    public final int type;
}
