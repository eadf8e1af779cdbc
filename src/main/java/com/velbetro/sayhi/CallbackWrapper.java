/*
 * Wraps a ResultCallback as a Task whose execute reports result code 0 with null data and prints
 * any exception the callback throws.
 */
package com.velbetro.sayhi;

import listener.Task;

final class CallbackWrapper implements Task {
	final ResultCallback callback;

	@Override
	public final void execute() {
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
