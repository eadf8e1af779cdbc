/*
 * Observer bound to one controller and activity: each change casts the new value to ChatRoomDetail
 * and passes it to FloatingWindowController.updateInfo, which ignores null details.
 */
package app.floating;

import android.app.Activity;

import androidx.lifecycle.Observer;

import app.chatroom.ChatRoomDetail;

public final class FloatingInfoObserver implements Observer {

    public final FloatingWindowController controller;
    public final Activity activity;

    public FloatingInfoObserver(FloatingWindowController controller, Activity activity) {
        this.controller = controller;
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object detail) {
        FloatingWindowController.updateInfo(controller, activity, (ChatRoomDetail) detail);
    }
}
