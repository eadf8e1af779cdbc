/*
 * Runs one add-friend call and branches on the server's integer code. Code 0 syncs server time,
 * touches the local buddy entry and hands the raw JSON to the optional callback. Code 126 syncs
 * time and re-saves the buddy. Codes 121, 122 and any other code go to the shared error
 * broadcaster. Only success reaches the callback, and an exception ends the run with a printed
 * stack trace.
 */
package com.velbetro.sayhi;

import static com.velbetro.sayhi.ChatHelper.saveBuddy;
import static com.velbetro.sayhi.ChatHelper.updateBuddyEntry;
import static com.velbetro.sayhi.ChatSession.errorHandler;
import static com.velbetro.sayhi.ChatSession.findBuddy;
import static com.velbetro.sayhi.ChatSession.trySetServerTime;

import android.content.ContentResolver;
import android.content.Context;

import app.net.ActionRequest;
import app.net.ApiRequest;

import com.melrabex.chatroulette.structs.Buddy;

/**
 * Sends one add-friend request (ActionRequest) on the calling thread and acts on its result code.
 * Failures are reported or logged, never thrown.
 */
public final class AddFriendTask implements Runnable {
	public final Context c;
	public final String userId;
	public final String message;
	public final boolean sendToSelf;
	public final boolean notify;
	public final ResultCallback callback;

	@Override
	public void run() {
		Context c = this.c;
		String userId = this.userId;
		String message = this.message;
		boolean sendToSelf = this.sendToSelf;
		boolean notify = this.notify;
		ResultCallback callback = this.callback;
		final ApiRequest response;
		try {

			response = new ActionRequest(c, userId, message, sendToSelf, notify);
			int code = response.getCode();
			if(code == 0) {
				if(response.response.has("pts")) {
					// When "pts" is present, "ts" must be too; otherwise getLong throws, the outer
					// catch ends the run and the callback is never called.
					trySetServerTime(response.response.getInt("pts"),  response.response.getLong("ts"));
				}
				// findBuddy returns null for a user with no local entry, and then only the
				// callback runs.
				Buddy b = findBuddy(c, userId);
				if(b !=null) {
					updateBuddyEntry(c, b, 0, System.currentTimeMillis());
				}
				if(callback != null) {
					try {
						// Exceptions from the callback are swallowed here so they never reach the
						// outer catch.
						callback.onResult(0,  response.response.toString());
					} catch (Exception ignored){}
				}
				return;
			}
			if(code == 122) {
				errorHandler.broadcastStatusCode(code, "ERROR max limit reached");
				return;

			}
			if(code == 121) {

				errorHandler.broadcastStatusCode(code, "ERROR in");
				return;
			}
			if(code == 126) {
				if(response.response.has("pts")) {
					trySetServerTime(response.response.getInt("pts"),  response.response.getLong("ts"));
				}
				ContentResolver r = c.getContentResolver();
				Buddy b = findBuddy(c, userId);
				if(b!=null) {
					saveBuddy(r, b);
				}
				return;
			}
			// Any code not handled above, such as 500, is broadcast with a generic message, and
			// the callback is not called.
			errorHandler.broadcastStatusCode(code, "Unknown error");
		} catch (Exception e) {
			e.getMessage();
			e.printStackTrace();
		}
	}

	public AddFriendTask(Context context, String userId, String message, boolean sendToSelf, boolean notify, ResultCallback callback) {
		this.c = context;
		this.userId = userId;
		this.message = message;
		this.sendToSelf = sendToSelf;
		this.notify = notify;
		this.callback = callback;
	}
}
