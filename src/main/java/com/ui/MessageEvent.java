/*
 * Carries an integer type and any payload; consumed is the only field that can change after
 * construction.
 */
package com.ui;

public final class MessageEvent {
	public final int type;
	public final Object object;
	public boolean consumed = false;

	public MessageEvent(int type, Object object) {
		this.type = type;
		this.object = object;
	}
}
