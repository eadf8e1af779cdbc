/*
 * Lets the chat fragment hide its panel on a view's touch events while leaving those events to the
 * view.
 */
package app.provider;

import android.view.MotionEvent;
import android.view.View;

import app.voice.chatroom.RmChatActivity;

/**
 * Forwards touch events to the chat fragment without consuming them.
 */
public final class ChatTouchListener implements View.OnTouchListener {
    public final RmChatActivity.ChatFragment chatRoomListener;

    public ChatTouchListener(RmChatActivity.ChatFragment chatRoomListener) {
        this.chatRoomListener = chatRoomListener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        RmChatActivity.ChatFragment.hidePanelOnTouch(chatRoomListener, event);
        // false leaves the touch unconsumed, so the view's own scrolling and clicks still work.
        return false;
    }
}
