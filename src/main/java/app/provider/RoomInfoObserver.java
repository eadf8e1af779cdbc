/*
 * Fills the room row on the profile screen from each UserInfo that the room LiveData delivers. A
 * level of -1 shows the ban dialog and leaves the row unchanged. A non-null badge fills the name,
 * level label, flag, summary, lock icon, avatar, user count and a running wave animation from that
 * room summary. Otherwise the row shows defaults built from the current account.
 */
package app.provider;

import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import app.voice.chatroom.R;

import app.chatroom.ChatRoomInfo;
import app.chatroom.UserInfo;
import app.chatroom.callback.AvatarImageLoader;
import app.chatroom.callback.ChatRoomUtils;
import app.chatroom.dialog.DialogUtils;
import app.util.DrawableUtils;

/**
 * Keeps direct references to one inflated row's views, plus the fragment, which supplies context
 * and strings.
 */
public final class RoomInfoObserver implements Observer {
    public final MyProfileFragment fragment;
    public final TextView nameView;
    public final TextView levelView;
    public final ImageView countryView;
    public final TextView descriptionView;
    public final ImageView avatarView;
    public final TextView numberView;
    public final ImageView waveView;

    public RoomInfoObserver(MyProfileFragment f, TextView name, TextView level, ImageView country,
                     TextView description, ImageView avatar, TextView number, ImageView wave) {
        fragment = f;
        nameView = name;
        levelView = level;
        countryView = country;
        descriptionView = description;
        avatarView = avatar;
        numberView = number;
        waveView = wave;
    }

    @Override
    public final void onChanged(Object obj) {
        // The observed value must be a UserInfo; any other type throws ClassCastException here.
        final UserInfo userInfo = (UserInfo) obj;
        if (userInfo.level == -1) {
            DialogUtils.showBanDialog(fragment.getActivity());
        } else if (userInfo.badge != null) {
            nameView.setText(userInfo.badge.name);
            final UserInfo.RoomSummary summary = userInfo.badge;
            // The label depends on the room's expireTime and on whether its key carries a country
            // prefix. The default branch passes 0L and false instead.
            levelView.setText(ChatRoomInfo.getLabel(fragment.getActivity(), summary.expireTime, ChatRoomUtils.isCountryPrefixed(summary.key)));
            levelView.setBackgroundResource(R.drawable.bkg_icon_level);
            // When the code is null the flag is not reloaded, so the country view keeps whatever
            // it showed before.
            if (userInfo.badge.code!= null) {
                AvatarImageLoader.loadFlag(fragment.getActivity(), countryView, userInfo.badge.code);
            }
            if (!TextUtils.isEmpty(userInfo.badge.summary) ) {
                descriptionView.setText(userInfo.badge.summary);
            } else  {
                descriptionView.setText(R.string.hint_enter_my_room);
            }
            // Any non-zero passwordType marks the room as locked. The icon is cleared in the other
            // case because the same views are reused across updates.
            if (userInfo.badge.passwordType != 0) {
                nameView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_room_lock,0,0,0);
            } else {
                nameView.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,0,0);
            }
            final UserInfo.RoomSummary badge = userInfo.badge;
            AvatarImageLoader.loadAvatar(fragment.getActivity(), badge.key, badge.imageUrl, avatarView);
            // String concatenation turns the count into text, so 12 becomes "12".
            numberView.setText(""+userInfo.badge.userCount);
            // The drawable is cast to AnimationDrawable and started; an AnimationDrawable that is
            // never started shows only its first frame.
            final AnimationDrawable wave = (AnimationDrawable) DrawableUtils.getDrawable(R.drawable.wave_playing, fragment.getActivity());
            waveView.setImageDrawable(wave);
            wave.start();
        } else {
            // The default name is formatted with ChatRoomUtils.currentToken. The count and lock
            // icon are cleared so nothing is left over from an earlier room.
            nameView.setText(fragment.getString(R.string.ch_room_name_default, ChatRoomUtils.currentToken));
            nameView.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,0,0);
            numberView.setText("");
            descriptionView.setText(R.string.hint_enter_my_room);
            AvatarImageLoader.loadAvatar(fragment.getActivity(), ChatRoomUtils.currentUser, "", avatarView);
            levelView.setText(ChatRoomInfo.getLabel(fragment.getActivity(), 0L, false));
            levelView.setBackgroundResource(R.drawable.bkg_icon_level);
            AvatarImageLoader.loadFlag(fragment.getActivity(), countryView, ChatRoomUtils.getAccountId());
        }
    }
}
