/*
 * Hands a transport event and its context off for scheduling; the outcome is reported through the
 * callback.
 */
package app.transport;

import com.google.android.datatransport.TransportScheduleCallback;
import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;

public abstract interface EventDispatcher {
	public abstract void dispatch(TransportScheduleCallback callback, EventInternal event, TransportContext transportContext);
}
