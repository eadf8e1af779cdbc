/*
 * Routes an asynchronous result to one of several dialog handlers, chosen by the kind code. Target
 * and argument are cast to the types that case needs. Most kinds pass the result code to a static
 * handler. Kind 1 moves the work to the shared executor. The default case builds a buddy list from
 * cached entries and posts it.
 */
package app.chatroom.dialog;

import java.util.ArrayList;

import callback.ResultCallback;
import app.chatroom.callback.ChatRoomUtils;
import app.chatroom.BuddyEntry;

import com.velbetro.sayhi.Config;

public final class DispatchCallback implements ResultCallback {
    public final int kind;
    public final Object target, argument;

    public DispatchCallback(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void onResult(int code, Object data) {
        switch (kind) {
            case 0 -> {
                BlockListDialog d = (BlockListDialog) target;
                String[] names = (String[]) argument;
                BlockListDialog.onRemoveConfirmed(d, names, code);
            }
            case 1 -> {
                DailyBonusDialog d = (DailyBonusDialog) target;
                androidx.lifecycle.MutableLiveData liveData = (androidx.lifecycle.MutableLiveData) argument;
                // The bonus result is handled as a ResultTask on Config.executor, not on the
                // thread that delivered the callback.
                Config.executor.execute(new ResultTask(d, code, 4, liveData));
            }
            case 2 -> {
                RoomEditDialog r = (RoomEditDialog) target;
                String data2 = (String) argument;
                RoomEditDialog.postFailure(r, data2, code);
            }
            case 3 -> {
                ChatRoomProfileFragment f = (ChatRoomProfileFragment) target;
                ArrayList ids = (ArrayList) argument;
                ChatRoomProfileFragment.onRoomOwnerLoaded(f, ids, code, data);
            }
            // The code is ignored here. Ids with no cached buddy are skipped, so the posted list
            // can be shorter than ids, and an empty id list posts an empty list.
            default -> {
                ArrayList<String> ids = (ArrayList<String>) target;
                androidx.lifecycle.MutableLiveData st = (androidx.lifecycle.MutableLiveData) argument;
                ArrayList<BuddyEntry> list = new ArrayList<>();
                for (String s : ids) {
                    BuddyEntry e = ChatRoomUtils.getCachedBuddy(s);
                    if (e != null) {
                        list.add(e);
                    }
                }
                st.postValue(list);
            }
        }
    }
}
