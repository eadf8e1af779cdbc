package app.provider;

import app.voice.chatroom.RmChatActivity;

import com.melrabex.chatroulette.structs.Buddy;
import listener.BuddyCallback;

/**
 * Passes a loaded {@link Buddy} on to the chat fragment.
 */
public final class BuddySelectListener implements BuddyCallback {
    public final RmChatActivity.ChatFragment chatRoomListener;

    /**
     * Constructor
     *
     * @param chatRoomListener chat fragment to notify
     */
    public BuddySelectListener(RmChatActivity.ChatFragment chatRoomListener) {
        this.chatRoomListener = chatRoomListener;
    }

    @Override
    public void onResult(int requestCode, Buddy buddy) {
        // The request code is ignored. Every result goes to the same fragment handler.
        RmChatActivity.ChatFragment.onBuddyLoaded(chatRoomListener, buddy);
    }
}
