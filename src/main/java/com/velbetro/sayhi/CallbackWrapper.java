package com.velbetro.sayhi;

import callbacks.Callback;

/**
 * Reports 0 with no data to the wrapped callback and swallows its exceptions.
 */
final class CallbackWrapper implements Callback {
	final ResultCallback callback;

	@Override
	public final void run() {
		try {
			this.callback.onResult(0, null);
		} catch (Exception e) {
			e.getMessage();
			e.printStackTrace();
		}
	}

	CallbackWrapper(ResultCallback callback){
			this.callback = callback;
    }
}
