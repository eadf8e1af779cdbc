/*
 * A single click listener whose kind, fixed at construction, picks which of several actions a
 * click performs, with owner cast to whatever type that action needs. Kinds 0 to 9 close an
 * activity or dialog, open a points purchase dialog, open a delete confirmation dialog, or pass
 * the owner and clicked view to a static handler on the owner's class. Any other kind treats owner
 * as an Activity and forwards the click to PlayerCache. Neither field changes after construction,
 * so one instance always repeats the same action.
 */
package app.provider;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import app.voice.chatroom.R;
import app.voice.chatroom.RmChatActivity;

import app.chatroom.callback.CipherKey;
import app.chatroom.callback.ChatRoomUtils;

import com.ui.RankTotalDialog;
import com.velbetro.sayhi.viewhelper.AnimListActivity;
import com.velbetro.sayhi.viewhelper.SwitchClickListener;
import com.velbetro.sayhi.viewhelper.TenorGifViewActivity;

import com.firebase.ui.auth.ui.phone.CheckPhoneNumberFragment;
import com.firebase.ui.auth.ui.phone.SubmitConfirmationCodeFragment;

import app.chatroom.dialog.ButtonDialogBuilder;
import app.floating.FloatingWindowController;
import game.domino.DominoGameActivity;
import app.ui.listeners.GiftDialogFragment;
import app.domino.lobby.PlayerCache;
import app.dialog.VipDialogFragment;

public final class ActionClickListener implements View.OnClickListener {

    /**
     * Selects the branch in onClick. Each value expects one owner type, and a mismatch shows up
     * only as a ClassCastException when the view is clicked, not when the listener is built.
     */
    public final int kind;
    /**
     * Untyped because its type follows kind: for example RmChatActivity for kind 0,
     * GiftDialogFragment for kind 1, and a plain Activity for the default branch.
     */
    public final Object owner;

    public ActionClickListener(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0:
                ((RmChatActivity) owner).finish();
                break;
            case 1: {
                GiftDialogFragment fragment = (GiftDialogFragment) owner;
                // The service from ChatRoomUtils is cast to AdPurchaseHelper before use, so the
                // cast throws if the registered service is of another type.
                CipherKey service = ChatRoomUtils.getService();
                FragmentActivity activity = fragment.getActivity();
                // The dialog title comes from the fragment's buy_points string; the message is
                // passed as an empty string.
                String title = fragment.getString(R.string.buy_points);
                ((AdPurchaseHelper) service).showPurchaseDialog(activity, title, "", false, null);
                break;
            }
            case 2:
                CheckPhoneNumberFragment.e((CheckPhoneNumberFragment) owner, v);
                break;
            case 3:
                SubmitConfirmationCodeFragment.h((SubmitConfirmationCodeFragment) owner, v);
                break;
            case 4:
                FloatingWindowController.dismiss((FloatingWindowController) owner);
                break;
            case 5: {
                RankTotalDialog d = (RankTotalDialog) owner;
                d.dismiss();
                break;
            }
            case 6: {
                VipDialogFragment fd1 = (VipDialogFragment) owner;
                fd1.dismiss();
                break;
            }
            case 7: {
                AnimListActivity.LoadAnimDialog fd3 = (AnimListActivity.LoadAnimDialog) owner;
                // cancel() is used rather than dismiss(), so any cancel listener set on the dialog
                // runs before it closes.
                fd3.requireDialog().cancel();
            }
            break;
            case 8: {
                TenorGifViewActivity.TenorGifFragment fd2 = (TenorGifViewActivity.TenorGifFragment) owner;
                // The dialog is built before the buttons are attached because both button
                // listeners take it as an argument. Yes goes through SwitchClickListener kind 7,
                // and No through DismissClickListener kind 1.
                ButtonDialogBuilder b = new ButtonDialogBuilder(0, fd2.getActivity());
                b.setBanner(R.drawable.alert_dialog_banner_img);
                b.setIcon(R.drawable.img_rise_big);
                b.setMessage(R.string.info_delete_message);
                b.setTitle(R.string.delete);
                AlertDialog dd = b.show();
                b.setActionButton(R.string.yes, new SwitchClickListener(7, fd2, dd));
                b.setCancelButton(R.string.no, new DismissClickListener(dd, 1));
            }
            break;
            case 9:
                DominoGameActivity.DominoGameFragment.showMessagesPopup((DominoGameActivity.DominoGameFragment) owner, v);
                break;

            // Catches every kind outside 0 to 9, so a mistyped kind lands here and fails on the
            // Activity cast unless owner happens to be an Activity.
            default: {
                Activity act = (Activity) owner;
                PlayerCache.onRankLayoutClick(act, v);
            }
            break;
        }
    }
}
