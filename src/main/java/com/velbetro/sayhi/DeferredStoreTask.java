/*
 * Captures the arguments of one feedback send and, when execute runs, passes them to
 * ChatSession.sendFeedbackAsync in that method's own order, timestamp and callback first.
 */
package com.velbetro.sayhi;

import listener.Task;

final class DeferredStoreTask implements Task {
	final ResultCallback callback;
	final String userId;
	final String message;
	final long timestamp;
	final ChatSession owner;
	final boolean sessionSuccess;
	DeferredStoreTask(ChatSession owner, String userId, String message, boolean sessionSuccess, long timestamp, ResultCallback callback) {
		this.owner=owner;
		this.userId=userId;
		this.message=message;
		this.sessionSuccess=sessionSuccess;
		this.timestamp=timestamp;
		this.callback=callback;
	}
	@Override
	public void execute() {
		ChatSession.sendFeedbackAsync(timestamp, callback, owner, userId, message, sessionSuccess);
	}
}
