package app.transport;

import p4.h_2;

import r4.n_2;
import r4.t_2;

/**
 * Takes an event for a transport context and reports the outcome through the callback.
 */
public abstract interface EventDispatcher {
	public abstract void dispatch(h_2 callback, n_2 event, t_2 transportContext);
}
