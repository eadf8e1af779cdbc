package app.chatroom.callback;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;

import app.chatroom.ChatRoomInfo;
import app.chatroom.UserInfo;
import app.chatroom.dialog.DailyBonusDialog;

import app.voice.chatroom.R;

import com.dorraro.voice.BaseChatRoomListActivity;

import app.util.DrawableUtils;

/**
 * [Observer] that refreshes the user's own room card on the room list.
 * On each emission it re-renders the room name, level, avatar, description
 * and online count, or shows a ban notice.
 */
public final class RoomInfoObserver implements Observer {

    private final Activity context;
    private final TextView descView;
    private final TextView idView;
    private final ImageView avatarView;
    private final ImageView playingIcon;
    private final TextView levelView;
    private final ImageView badgeIcon;
    private final TextView roomNameView;
    private final BaseChatRoomListActivity activity;

    public RoomInfoObserver(BaseChatRoomListActivity activity, TextView roomNameView, TextView levelView, Activity context, ImageView avatarView, TextView descView, ImageView badgeIcon, TextView idView, ImageView playingIcon) {
        this.activity = activity;
        this.roomNameView = roomNameView;
        this.levelView = levelView;
        this.context = context;
        this.avatarView = avatarView;
        this.descView = descView;
        this.badgeIcon = badgeIcon;
        this.idView = idView;
        this.playingIcon = playingIcon;
    }

    /**
     * Each emission must be a UserInfo. A null badge means the user has no room yet.
     */
    @Override
    public final void onChanged(Object info) {
        final BaseChatRoomListActivity activity = this.activity;
        final TextView roomName = this.roomNameView;
        final TextView level = this.levelView;
        final Activity context = this.context;
        final ImageView avatar = this.avatarView;
        final TextView desc = this.descView;
        final ImageView badge = this.badgeIcon;
        final TextView id = this.idView;
        final ImageView playingIcon = this.playingIcon;
        final UserInfo profile = (UserInfo) info;
        // level == -1 marks a banned account: show a notice that closes the activity
        if (profile.level == -1) {
            final AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
            dialog.setTitle(R.string.notice);
            dialog.setMessage(R.string.account_banned);
            // Kind 2 finishes the BaseChatRoomListActivity, so OK closes the list screen.
            dialog.setPositiveButton(R.string.ok, new DialogActionListener(activity, 2));
            dialog.setOnCancelListener(new CancelFinishListener(activity, 1));  // Back-button equivalent to OK
            dialog.show();
            return;
        }
        if (profile.badge != null) {
            roomName.setText(profile.badge.name);
            level.setText(ChatRoomInfo.getLabel(context, profile.badge.expireTime, ChatRoomUtils.isCountryPrefixed(profile.badge.key)));
            level.setBackgroundResource(R.drawable.bkg_icon_level);
            if (profile.badge.code != null) {
                AvatarImageLoader.loadFlag(activity, avatar, profile.badge.code);
            }
            if (!TextUtils.isEmpty(profile.badge.summary)) {
                desc.setText(profile.badge.summary);
            } else {
                desc.setText(R.string.hint_enter_my_room);
            }
            // Both branches set the drawables, so a lock icon left from an earlier emission is
            // cleared.
            if (profile.badge.passwordType != 0) {
                roomName.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_room_lock, 0, 0, 0);
            } else {
                roomName.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            }
            AvatarImageLoader.loadAvatar(activity, profile.badge.key, profile.badge.imageUrl, badge);
            // Concatenation selects the CharSequence overload. setText(int) would treat the count
            // as a string resource id.
            id.setText("" + profile.badge.userCount);
            // Start the "now playing" wave animation next to the online count
            final AnimationDrawable playingAnimation = (AnimationDrawable) DrawableUtils.getDrawable(R.drawable.wave_playing, activity);
            playingIcon.setImageDrawable(playingAnimation);
            playingAnimation.start();
            DailyBonusDialog.loadBonusStatus(activity);
        } else {
            // No room yet — show the default name and the hint to enter the room
            AvatarImageLoader.loadAvatar(activity, ChatRoomUtils.currentUser, "", badge);
            // currentToken fills the placeholder in the default room name.
            roomName.setText(activity.getString(R.string.ch_room_name_default, ChatRoomUtils.currentToken));
            // Clears any count left from an earlier emission that had a room.
            id.setText("");
            desc.setText(R.string.hint_enter_my_room);
        }
    }
}
