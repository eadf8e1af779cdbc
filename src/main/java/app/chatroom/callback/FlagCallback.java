/*
 * Accepts a result and discards it. Every listed kind, and the default branch, leaves the code and
 * value unused.
 */
package app.chatroom.callback;

import callback.ResultCallback;

public final class FlagCallback implements ResultCallback {
	public final int kind;
	public FlagCallback(int kind) { this.kind = kind; }
	@Override
	public final void onResult(int code, Object value) {
		switch (kind) {
			case 0: break;
			case 1: break;
			case 2: break;
			default: break;
		}
	}
}
