/*
 * Task that opens a room by id: type 0 joins it at once through
 * BaseChatRoomActivity.requestJoinRoom, and any other type queues a DispatchRunnable with code 12
 * on ChatSession.executor.
 */
package com.velbetro.sayhi;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import listener.Task;

import com.dorraro.voice.BaseChatRoomActivity;

import util.DispatchRunnable;

public final class OpenRoomTask implements Task {
    public final int type;
    public final Context context;
    public final String roomId;

	public OpenRoomTask(int property, Context c, String s) {
		type = property;
		context = c;
		roomId = s;
	}

	@Override
	public final void execute() {
		switch (type) {
		case 0: {
			// The cast sits outside the try, so type 0 requires the context to be a
			// FragmentActivity or execute throws ClassCastException.
			FragmentActivity activity = (FragmentActivity)context;
			try {
                BaseChatRoomActivity.requestJoinRoom(activity, roomId, "", false, false); } catch (Exception e){e.printStackTrace();}
			
			return;
		}
		default:
			ChatSession.executor.execute(new DispatchRunnable(12, context,roomId));
			return;
		}
	}
}
