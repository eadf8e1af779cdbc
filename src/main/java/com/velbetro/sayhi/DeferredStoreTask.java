package com.velbetro.sayhi;

import listener.Task;

/**
 * Captures its arguments now and hands them to ChatSession.sendFeedbackAsync only when execute
 * runs.
 */
final class DeferredStoreTask implements Task {
	final ResultCallback callback;
	final String path;
	final String key;
	final long timestamp;
	final ChatSession owner;
	final boolean overwrite;
	DeferredStoreTask(ChatSession owner, String imgPath, String buddyId, boolean b, long timestamp, ResultCallback cnt) {
		this.owner=owner;
		path=imgPath;
		key=buddyId;
		overwrite=b;
		this.timestamp=timestamp;
		callback=cnt;
	}
	@Override
	public void execute() {
		ChatSession.sendFeedbackAsync(timestamp, callback, owner, path, key, overwrite);
	}
}
