/*
 * Closes the host activity when a dialog is cancelled; the kind picks which activity type the
 * stored reference is cast to before finish() is called.
 */
package app.chatroom.callback;

import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatActivity;

import com.dorraro.voice.BaseChatRoomActivity;
import com.dorraro.voice.BaseChatRoomListActivity;

/**
 * [DialogInterface.OnCancelListener] that closes the host chat room or
 * room list activity when the dialog is cancelled.
 */
public final class CancelFinishListener implements DialogInterface.OnCancelListener {

    private final int kind;
    private final AppCompatActivity activity;

    public CancelFinishListener(AppCompatActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Kind 0 expects a BaseChatRoomActivity, any other kind a BaseChatRoomListActivity
        // (RoomInfoObserver passes 1); a mismatch throws ClassCastException.
        switch (kind) {
            case 0:
                ((BaseChatRoomActivity) activity).finish();
                return;
            default:
                ((BaseChatRoomListActivity) activity).finish();
                return;
        }
    }
}
