package app.provider;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.dorraro.voice.ChatRoomManager;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import app.chatroom.ChatRoomDetail;
import app.voice.chatroom.R;

/**
 * First titles of the member list tabs: online users and followers with the counts known for
 * roomId (0 until they arrive; observers rewrite them later), then the admins.
 */
public final class TabTitleStrategy implements TabLayoutMediator.TabConfigurationStrategy {
    public final ChatRoomManager manager;
    public final Fragment fragment;
    public final String roomId;

    public TabTitleStrategy(ChatRoomManager manager, Fragment fragment, String roomId) {
        this.manager = manager;
        this.fragment = fragment;
        this.roomId = roomId;
    }

    @Override
    public final void onConfigureTab(TabLayout.Tab tab, int position) {
        if (position == 0) {
            int users = 0;
            String[] count = manager.getJoinEvent().getValue();
            // The value is {room id, user count}; a count for another room is not shown.
            if (count != null && count.length > 1 && TextUtils.equals(roomId, count[0])) {
                try {
                    users = Integer.parseInt(count[1]);
                } catch (NumberFormatException e) {
                    users = 0;
                }
            }
            tab.setText(fragment.getString(R.string.tab_users, users));
        } else if (position == 1) {
            ChatRoomDetail detail = manager.getRoomInfo().getValue();
            int followers = detail != null && TextUtils.equals(roomId, detail.key) ? detail.followerCount : 0;
            tab.setText(fragment.getString(R.string.tab_followers_num, followers));
        } else {
            tab.setText(R.string.tab_admins);
        }
    }
}
