/*
 * Handles the result of one sent message, ignoring its own code and content arguments and reading
 * the code from the stored ApiRequest instead. Code 555 marks the message for userId and timestamp
 * as failed and broadcasts the response's "d" value as text. Every other code goes to
 * ChatSession.handleCode.
 */
package com.velbetro.sayhi;

import static com.velbetro.sayhi.ChatSession.errorHandler;
import static com.velbetro.sayhi.ChatSession.handleCode;

import android.content.ContentResolver;

import app.net.ApiRequest;

final class StatusCallback implements ResultCallback {
	final ApiRequest response;
	final String userId;
	final long timestamp;
	final ChatSession owner;

	StatusCallback(ChatSession owner,ApiRequest r, String id, long timestamp) {
		this.owner=owner;
		response=r;
		userId=id;
		this.timestamp=timestamp;
	}

	@Override
	public void onResult(int code, String content) {
		final int rCode = response.getCode();
		if (rCode == 555) {
			try {
				ContentResolver resolver = ChatSession.getResolver(owner);
				ChatHelper.markMessageError(resolver,userId,timestamp);
				long b = response.response.getLong("d");
				errorHandler.broadcastStatusCode(rCode, b+"");
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			handleCode(owner,rCode, userId, timestamp);
		}
	}



}
