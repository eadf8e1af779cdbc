package com.dorraro.voice;

import android.view.KeyEvent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.chatroom.ChatRoomDetail;

/**
 * The action set at construction decides how a changed value is applied. o must be a Pair for
 * action 0 and a ChatRoomDetail for any other action.
 */
public final class LiveDataObserver implements androidx.lifecycle.Observer {

    final public KeyEvent.Callback view;
    final public Object target;
    final public int action;

    public LiveDataObserver(Object liveView, KeyEvent.Callback view, int id) {
        this.action = id;
        this.target = liveView;
        this.view = view;
    }

    @Override
    public final void onChanged(Object o) {
        switch (action) {
            case 0:
                BaseChatRoomActivity.RoomBackground.applyBackground((BaseChatRoomActivity.RoomBackground) target, (AppCompatActivity) view, (androidx.core.util.Pair) o);
                break;
            default:
                TextView onlineTextView = (TextView) target;
                TextView titleTextView = (TextView) view;
                ChatRoomDetail r = (ChatRoomDetail) o;
                // userLimit is shown as a plain decimal string.
                onlineTextView.setText(String.valueOf(r.userLimit));
                titleTextView.setText(r.name);
        }
    }
}
