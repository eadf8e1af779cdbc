/*
 * Builds the gift dialog's recipient list from a list of buddies. Users seated in the room come
 * first and the other buddies follow; the current user and duplicate ids are skipped. Each id is
 * looked up in the buddy cache and becomes a four-field row of key, name, avatar URL and seated
 * flag, and the host's row is moved to the front. The rows are then wrapped as
 * GiftDialogFragment.GiftEntry objects.
 */
package app.ui.listeners;

import android.text.TextUtils;

import app.chatroom.RoomSeat;

import app.chatroom.BuddyEntry;
import app.chatroom.callback.ChatRoomUtils;

import com.dorraro.voice.ChatRoomManager;

import java.util.ArrayList;
import java.util.HashSet;

/// <summary>
/// 联系人列表映射监听器
/// </summary>
public final class ContactListMapper implements androidx.arch.core.util.Function {
    public final GiftDialogFragment fragment;
    public final ChatRoomManager voiceManager;

    public ContactListMapper(GiftDialogFragment f, ChatRoomManager vm) {
        this.fragment = f;
        this.voiceManager = vm;
    }

    @Override
    public Object apply(Object input) {
        ChatRoomManager voiceManager = this.voiceManager;
        ArrayList<BuddyEntry> buddies = (ArrayList<BuddyEntry>) input;
        ArrayList<GiftDialogFragment.GiftEntry> result = new ArrayList<>();
        RoomSeat[] seatUsers = voiceManager.getMessages().getSlots();
        ArrayList<String> ids = new ArrayList<>();
        HashSet<String> seatedIds = new HashSet<>(10);
        // Seated room members come first in the id list
        for (RoomSeat user : seatUsers) {
            // A seat counts only if it has a non-empty id, is not the current user and passes
            // hasFlag on the room messages. The contains check stops a user in two seats from
            // being listed twice.
            if (user != null && !TextUtils.isEmpty(user.getUserId()) && !ChatRoomUtils.isCurrentUserId(user.getUserId())
                    && voiceManager.getMessages().hasFlag(user.getUserId()) && !ids.contains(user.getUserId())) {
                ids.add(user.getUserId());
                seatedIds.add(user.getUserId());
            }
        }
        // A null buddy list is allowed, and only seated users are listed in that case.
        if (buddies != null) {
            for (BuddyEntry buddy : buddies) {
                if (!ids.contains(buddy.getKey()) && !ChatRoomUtils.isCurrentUserId(buddy.getKey())) {
                    ids.add(buddy.getKey());
                }
            }
        }
        ArrayList<String[]> rows = new ArrayList<>(ids.size());
        for (String id : ids) {
            // Ids with no cached buddy are dropped, so the result can be shorter than ids.
            BuddyEntry buddy = ChatRoomUtils.getCachedBuddy(id);
            if (buddy != null) {
                // "1" marks a seated user, and all other users get an empty string in row[3].
                String seatedFlag = seatedIds.contains(id) ? "1" : "";
                String[] row = new String[4];
                row[0] = buddy.getKey();
                row[1] = buddy.getName();
                row[2] = ChatRoomUtils.getBuddyAvatarUrl(buddy);
                row[3] = seatedFlag;
                // The host is always placed at the top
                if (voiceManager.getMessages().isName(id)) {
                    // Each match is inserted at index 0, so with ids [a, h, b] and host h the rows
                    // become [h, a, b]. If isName matched more than one id, the last match would
                    // end up first.
                    rows.add(0, row);
                    continue;
                }
                rows.add(row);
            }
        }
        for (String[] row : rows) {
            result.add(new GiftDialogFragment.GiftEntry(row));
        }
        return result;
    }
}
