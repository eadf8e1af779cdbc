/*
 * Dispatches clicks for several chat room dialogs, with kind choosing both the action and the type
 * that target is cast to. Kind 0 opens the top-ranked entry, 1 shows the volume editor from an
 * AudioMixingDialog, and 2 to 4 dismiss the gift history, member list or rank dialog. Any other
 * kind opens gift history from a UserProfileDialog.
 */
package app.chatroom.dialog;

import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public final class ActionClickListener3 implements View.OnClickListener{

    public final int kind;
    public final Object target;
    public ActionClickListener3(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        // The target must match its kind, because each case casts it straight to one type and a
        // mismatched target throws ClassCastException.
        switch (kind) {
            default: {
                Fragment f = ((UserProfileDialog)target);
                FragmentActivity activity = f.getActivity();
                new GiftHistoryDialog().show(
                        activity.getSupportFragmentManager(),
                        "gifthistory");
                return;
            }
            case 0: {
                RoomRankFragment.RankListAdapter.onTopOneClick(((RoomRankFragment.RankListAdapter)target));
                return;
            }
            case 1: {
                Fragment f = ((AudioMixingDialog)target);
                new AudioMixingDialog.VolumeDialog().show(f.getParentFragmentManager(), "editvolume");
                return;
            }
            case 2: {
                 DialogFragment f = ((GiftHistoryDialog)target);
                 f.dismiss();
                 return;
            }
            case 3: {
                DialogFragment f = ((MemberListDialogFragment)target);
                 f.dismiss();
                 return;
            }
            case 4: {
                DialogFragment f = ((RoomRankFragment)target);
                 f.dismiss();
            }
        }
    }
}
