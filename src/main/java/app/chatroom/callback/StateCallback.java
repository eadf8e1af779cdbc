/*
 * Discards every result: the four listed kinds and the default branch do nothing with the code or
 * value.
 */
package app.chatroom.callback;

import callback.ResultCallback;

public final class StateCallback implements ResultCallback {
	public final int kind;
	public StateCallback(int kind) { this.kind = kind; }
	@Override
	public final void onResult(int code, Object value) {
		switch (kind) {
			case 0: break;
			case 1: break;
			case 2: break;
			case 3: break;
			default: break;
		}
	}
}
