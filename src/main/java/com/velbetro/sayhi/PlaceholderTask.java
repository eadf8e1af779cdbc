/*
 * Sets the placeholder picture as the background of a failed ImageLoadTask's view, run on the UI
 * thread.
 */
package com.velbetro.sayhi;

import app.voice.chatroom.R;

final class PlaceholderTask implements Runnable {

	final ImageLoadTask task;

	@Override
	public final void run() {
		task.view.setBackground(task.activity.getResources().getDrawable(R.drawable.zimg_photo));
	}

	PlaceholderTask(ImageLoadTask task) {
		this.task = task;
	}
}
