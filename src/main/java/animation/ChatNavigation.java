/*
 * Static helpers that open the chat room and user profile screens and apply matching slide or zoom
 * animations. Each open method builds an Intent carrying the buddy id under chrl.dt and adds a
 * flag saying which screen it came from. It then starts the screen and calls applyPageTransition.
 * finishWithTransition is the closing counterpart.
 */
package animation;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import app.chatroom.callback.ChatRoomUtils;
import app.provider.AdPurchaseHelper;
import app.voice.chatroom.R;
import app.voice.chatroom.RmChatActivity;
import app.voice.chatroom.RmUserProfileActivity;

import com.melrabex.chatroulette.structs.Buddy;

import ui.StyleableAttrs;

public final class ChatNavigation {

    /**
     * In right-to-left layouts the slide directions are mirrored, so a new page enters from the
     * left instead of the right.
     */
    public static void applyPageTransition(Activity activity) {
        if (NetUtils.isRtlLayout(activity)) {
            activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        } else {
            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    /**
     * Closing uses the reverse of applyPageTransition's slide, or the avatar zoom pair when
     * activityFinish is true.
     */
    public static void finishWithTransition(Activity activity, boolean activityFinish) {
        activity.finishAfterTransition();
        if (activityFinish) {
            activity.overridePendingTransition(R.anim.avatar_zoom_enter, R.anim.avatar_zoom_exit);
        } else {
            if (NetUtils.isRtlLayout(activity)) {
                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            } else {
                activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        }
    }

    public static void openChatRoom(Activity activity, String buddyId) {
        // An id that is not purely digits is ignored, and nothing is opened.
        if (NetUtils.isDigitsOnly(buddyId)) {
            Intent roomIntent = new Intent(activity, RmChatActivity.class);
            roomIntent.putExtra("chrl.dt", buddyId);
            if (activity instanceof RmUserProfileActivity) {
                // Marks that the chat was opened from a profile screen.
                roomIntent.putExtra("chrl.dt7", true);
            }
            // CLEAR_TOP with SINGLE_TOP reuses an existing chat screen on the back stack instead
            // of stacking a second one.
            roomIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(roomIntent);
            applyPageTransition(activity);
        }
    }

    public static void openUserProfile(int channelCode, Activity activity, String buddyId) {
        // An id equal to the session host's own id shows a toast and opens nothing.
        if (TextUtils.equals(buddyId, com.velbetro.sayhi.ChatSession.host)) {
            NetUtils.showShortToastResOnUiThread(R.string.this_is_yourself, activity);
            return;
        }
        Intent profileIntent = new Intent(activity, RmUserProfileActivity.class);
        profileIntent.putExtra("chrl.dt", buddyId);
        // channelCode is passed through unchanged. chrl.dt5 marks a profile opened from the chat
        // screen.
        profileIntent.putExtra("chrl.dt8", channelCode);
        if (activity instanceof RmChatActivity) {
            profileIntent.putExtra("chrl.dt5", true);
        }
        profileIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivityForResult(profileIntent, 155);
        applyPageTransition(activity);
    }

    public static void openChatFromBuddy(Activity activity, Buddy buddy) {
        // When shouldRedirect holds, the user is sent to the market install page and no chat
        // opens, whatever the buddy id.
        if (StyleableAttrs.shouldRedirect(activity)) {
            ((AdPurchaseHelper) ChatRoomUtils.getService()).openMarketInstall(activity);
        } else if (NetUtils.isDigitsOnly(buddy.getId())) {
            Intent chatIntent = new Intent(activity, RmChatActivity.class);
            chatIntent.putExtra("chrl.dt", buddy.getId());
            if (activity instanceof RmUserProfileActivity) {
                chatIntent.putExtra("chrl.dt7", true);
            }
            chatIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivityForResult(chatIntent, 1520);
            applyPageTransition(activity);
        }
    }

}
