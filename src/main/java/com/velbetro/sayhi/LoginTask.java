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
 * Runs one login request on the calling thread and acts on its result code. Failures are reported
 * or logged, never thrown.
 */
public final class LoginTask implements Runnable {
	public final Context c;
	public final String id;
	public final String token;
	public final boolean reset;
	public final boolean online;
	public final ResultCallback callback;

	@Override
	public void run() {
		Context c = this.c;
		String id = this.id;
		String token = this.token;
		boolean reset = this.reset;
		boolean online = this.online;
		ResultCallback callback = this.callback;
		final ApiRequest response;
		try {

			response = new ActionRequest(c, id, token, reset, online);
			int code = response.getCode();
			if(code == 0) {
				// "pts" and "ts" are read together; a response with "pts" but no "ts" throws and
				// is only logged.
				if(response.response.has("pts")) {
					trySetServerTime(response.response.getInt("pts"),  response.response.getLong("ts"));
				}
				Buddy b = findBuddy(c, id);
				if(b !=null) {
					updateBuddyEntry(c, b, 0, System.currentTimeMillis());
				}
				// Only code 0 reaches the callback. Its exceptions are swallowed so they are not
				// logged as login errors.
				if(callback != null) {
					try {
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
			// 126 stores the local buddy with saveBuddy; the callback is not called.
			if(code == 126) {
				if(response.response.has("pts")) {
					trySetServerTime(response.response.getInt("pts"),  response.response.getLong("ts"));
				}
				ContentResolver r = c.getContentResolver();
				Buddy b = findBuddy(c, id);
				if(b!=null) {
					saveBuddy(r, b);
				}
				return;
			}
			errorHandler.broadcastStatusCode(code, "Unknown error");
		} catch (Exception e) {
			e.getMessage();
			e.printStackTrace();
		}
	}

	/**
	 * The parameters map to fields as follows: email to id, hashed to token, b to reset and c to
	 * online.
	 */
	public LoginTask(Context context, String email, String hashed, boolean b, boolean c, ResultCallback callback) {
		this.c = context;
		this.id = email;
		this.token = hashed;
		this.reset = b;
		this.online = c;
		this.callback = callback;
	}
}
