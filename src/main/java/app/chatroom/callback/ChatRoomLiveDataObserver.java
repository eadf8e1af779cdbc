/*
 * One LiveData observer serves two screens, chosen by kind. Kind 0 treats the activity as a chat
 * room and the value as a String array of member data. Any other kind treats them as a room list
 * activity and a long array of banned ids for DialogUtils.finishIfBanned. The kind must match both
 * the activity and the LiveData payload, or the casts fail in onChanged.
 */
package app.chatroom.callback;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import app.chatroom.dialog.DialogUtils;

import com.dorraro.voice.BaseChatRoomActivity;
import com.dorraro.voice.BaseChatRoomListActivity;

public final class ChatRoomLiveDataObserver implements Observer {
    public final int kind;
    public final AppCompatActivity activity;

    public ChatRoomLiveDataObserver(AppCompatActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object object) {
        switch (this.kind) {
            case 0: {
                BaseChatRoomActivity.onMemberCountChanged((BaseChatRoomActivity) this.activity,
                        (String[]) object);
                break;
            }
            default: {
                BaseChatRoomListActivity listActivity = (BaseChatRoomListActivity) this.activity;
                long[] bannedIds = (long[]) object;
                DialogUtils.finishIfBanned(listActivity, bannedIds);
                break;
            }
        }
    }
}
