/*
 * One click listener class serves several profile-screen controls. The kind given at construction
 * picks the action, and fragment supplies the activity, resources and static MyProfileFragment
 * helpers that each action calls. Actions that start an activity follow it with
 * ChatNavigation.applyPageTransition.
 */
package app.provider;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.FragmentActivity;

import animation.ChatNavigation;
import app.chatroom.dialog.GiftHistoryDialog;
import app.chatroom.dialog.MessageDialogBuilder;
import app.voice.chatroom.ConfirmDialogListener;
import app.voice.chatroom.R;
import app.voice.chatroom.SetMyUsernameActivity;
import com.velbetro.sayhi.ChatSession;
import com.velbetro.sayhi.profile.ReceivedGiftsActivity;
import com.velbetro.sayhi.viewhelper.ExploreAnimListActivity;

/**
 * Click listeners of the profile screen
 */
public final class ClickActions implements View.OnClickListener {
    /**
     * Kinds 0 to 6 are handled explicitly except 4, which falls to the settings screen like any
     * unknown value.
     */
    public final int kind;
    public final MyProfileFragment fragment;

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0: {
                // Media choices come from R.array.select_media, and ConfirmDialogListener kind 0
                // handles the picked index.
                String[] items = fragment.getResources().getStringArray(R.array.select_media);
                MessageDialogBuilder builder = new MessageDialogBuilder(fragment.getActivity(), true);
                builder.setTitle(fragment.getString(R.string.upload_avatar));
                builder.setItems(items, new ConfirmDialogListener(fragment, 0));
                builder.show();
                break;
            }
            case 1:

                // Opens the username screen only for a logged-in user whose
                // ChatSession.statusMessage is empty; in every other case the click does nothing.
                if (ChatSession.isLoggedIn()) {
                    if (TextUtils.isEmpty(ChatSession.statusMessage)) {
                        ComponentActivity activity = fragment.getActivity();
                        // Request code 1242 lets the activity's result handling recognise the
                        // username screen's result.
                        activity.startActivityForResult(new Intent(activity,
                                SetMyUsernameActivity.class), 1242);
                        ChatNavigation.applyPageTransition(activity);
                    }

                }

                break;
            case 2: {
                FragmentActivity activity = fragment.getActivity();
                // Kind 2 shows the gift history, kind 5 the received gifts, kind 6 the stickers.
                // Kind 3 handles the room click, and any other kind opens settings.
                new GiftHistoryDialog().show(activity.getSupportFragmentManager(), "gifthistory");
                break;
            }
            case 3:
                // Room clicks are handled by MyProfileFragment itself.
                MyProfileFragment.onRoomClick(fragment);
                break;
            case 5: {
                FragmentActivity activity = fragment.getActivity();
                activity.startActivity(new Intent(activity, ReceivedGiftsActivity.class));
                ChatNavigation.applyPageTransition(activity);
                break;
            }
            case 6: {
                // the sticker store in browse mode: a pack opens its grid (AnimListActivity)
                FragmentActivity activity = fragment.getActivity();
                activity.startActivity(new Intent(activity, ExploreAnimListActivity.class));
                ChatNavigation.applyPageTransition(activity);
                break;
            }
            default:
                MyProfileFragment.openSettingsScreen(fragment);
                break;
        }

    }

    /**
     * Constructor
     */
    public ClickActions(MyProfileFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }
}
