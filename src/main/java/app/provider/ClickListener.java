/*
 * Click listener that casts its single target according to mode and calls a static handler. Mode 0
 * requests a chat in RmChatActivity, mode 1 toggles a ChatFragment's panel, mode 2 starts Google
 * sign-in in RmFirstTimeLoginActivity, and any other mode starts a chat from
 * RmUserProfileActivity.
 */
package app.provider;

import android.view.View;

import app.voice.chatroom.RmChatActivity;
import app.voice.chatroom.RmFirstTimeLoginActivity;
import app.voice.chatroom.RmUserProfileActivity;

public final class ClickListener implements View.OnClickListener {

    public final int mode;

    /**
     * Must be an instance of the class that mode expects, because onClick casts it without
     * checking.
     */
    public final Object target;

    public ClickListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                final RmChatActivity activity_1 = (RmChatActivity) target;
                RmChatActivity.onRequestChat(activity_1);
                break;
            case 1:
                final RmChatActivity.ChatFragment fragment = (RmChatActivity.ChatFragment) target;
                RmChatActivity.ChatFragment.togglePanel(fragment);
                break;
            case 2:
                final RmFirstTimeLoginActivity activity_3 = (RmFirstTimeLoginActivity) target;
                RmFirstTimeLoginActivity.startGoogleSignIn(activity_3);
                break;
            default:
                final RmUserProfileActivity activity = (RmUserProfileActivity) target;
                RmUserProfileActivity.onStartChatClicked(activity);
                break;
        }
    }
}
