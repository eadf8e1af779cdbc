package app.chatroom.callback;

import com.dorraro.voice.BaseChatRoomActivity;

/**
 * Folds two small [Runnable]s into a single class. Each instance captures
 * the activity reference and a [kind] that selects the static activity
 * method to run.
 */
public final class ChatRoomRunnable implements Runnable {

    private final int kind;
    private final BaseChatRoomActivity activity;

    public ChatRoomRunnable(BaseChatRoomActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // kind 0 reloads messages; any other value rejoins the room.
        switch (kind) {
            case 0:
                BaseChatRoomActivity.refreshMessages(activity);
                return;
            default:
                BaseChatRoomActivity.rejoinRoom(activity);
                return;
        }
    }
}
