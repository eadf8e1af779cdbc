/*
 * Handles chat room button clicks on the stored activity: kind 0 sets the gift base URL and opens
 * the gift dialog, kind 1 shows the rank dialog, and any other kind shows the mixing dialog.
 */
package app.chatroom.callback;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.ui.listeners.GiftConfig;
import app.ui.listeners.GiftDialogFragment;

import com.dorraro.voice.BaseChatRoomActivity;

/**
 * [View.OnClickListener] for chat room buttons. The [kind] selects the
 * action: open the gift dialog, or forward to a static activity method.
 */
public final class ChatRoomClickListener implements View.OnClickListener {

    private final int kind;
    private final BaseChatRoomActivity activity;

    public ChatRoomClickListener(BaseChatRoomActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                final FragmentActivity activity = this.activity;
                // GiftConfig.baseUrl is a static field, so this assignment is seen by every later
                // reader, not only this dialog, and it is set before the dialog is created.
                GiftConfig.baseUrl = "https://gift-cdn.example/";
                if (!TextUtils.isEmpty("https://gift-cdn.example/")) {
                    // The dialog is added to the activity's fragment manager under the tag
                    // "giftdlg", the name to find it by later.
                    new GiftDialogFragment().show(activity.getSupportFragmentManager(), "giftdlg");
                }
                return;
            case 1:
                BaseChatRoomActivity.showRankDialog(this.activity);
                return;
            default:
                BaseChatRoomActivity.showMixingDialog(this.activity);
                return;
        }
    }
}
