/*
 * Click listener holding two untyped arguments whose meaning depends on kind. It can open the
 * username screen for a result, open a name input dialog, close a room list after its dialog, or
 * forward the click to a sign-in prompt or a result dispatcher. Any other kind swaps two views,
 * showing the first and hiding the second.
 */
package app.provider;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import androidx.activity.ComponentActivity;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;

import app.voice.chatroom.HotListFragment;
import app.voice.chatroom.R;
import app.voice.chatroom.RmChatRoomListActivity;
import app.voice.chatroom.SetMyUsernameActivity;

import animation.ChatNavigation;
import callback.PendingResult;
import com.velbetro.sayhi.ChatSession;
import app.chatroom.dialog.InputDialogBuilder;
import chat.messages.ResultDispatcher;

import com.firebase.ui.auth.ui.idp.WelcomeBackIdpPrompt;

public final class ViewClickListener implements View.OnClickListener {

    public final int kind;
    public final Object first, second;

    public ViewClickListener(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0: {
                HotListFragment fragment = (HotListFragment) first;
                AlertDialog dialog = (AlertDialog) second;
                ComponentActivity activity = fragment.getActivity();
                // Request code 1242 is how the activity recognises this screen's reply in
                // onActivityResult; changing it breaks that match.
                activity.startActivityForResult(new Intent(activity, SetMyUsernameActivity.class), 1242);
                // The transition is applied after startActivityForResult so it affects the launch
                // that was just started.
                ChatNavigation.applyPageTransition(activity);
                // The prompt dialog is dismissed only after the new screen has been launched.
                dialog.dismiss();
                break;
            }
            case 1: {
                MyProfileFragment myProfileFragment = (MyProfileFragment) first;
                View name = (View) second;
                final InputDialogBuilder idg = new InputDialogBuilder(myProfileFragment.getActivity());
                idg.setCapWordsInput();
                idg.setRiseIcon();
                idg.applyBanner();
                final String displayName = ChatSession.nickname;
                // The input is prefilled with the current nickname, or left empty when none is
                // stored.
                idg.setMessage(displayName == null ? "" : displayName);
                final AppCompatDialog d = idg.show();
                // The OK button is looked up after show(), once the dialog's layout exists;
                // ClickDispatcher kind 0 then receives the fragment, the dialog and the name view.
                final Button button = d.findViewById(R.id.bt_action);
                button.setText(R.string.ok);
                button.setOnClickListener(new ClickDispatcher(myProfileFragment, d, name, 0));
            }
            break;

            case 2:  {
                RmChatRoomListActivity owner = (RmChatRoomListActivity) first;
                AlertDialog d = (AlertDialog) second;
                // The dialog is dismissed before the activity finishes, so it is closed while its
                // window is still attached.
                d.dismiss();
                owner.finish();
            }
            break;
            case 3:
                WelcomeBackIdpPrompt.e((WelcomeBackIdpPrompt) first, (String) second, v);
                break;
            case 4:
                ResultDispatcher.dispatch((ResultDispatcher) first, (PendingResult) second);
                break;
            default:
                View aa = (View) first;
                View bb = (View) second;
                aa.setVisibility(View.VISIBLE);
                // GONE also removes the second view from layout, so the first view can take its
                // space.
                bb.setVisibility(View.GONE);
                break;
        }
    }


}
