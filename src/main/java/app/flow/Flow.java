/*
 * Suspending source of values that are pushed to a collector.
 */
package app.flow;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface Flow<T> {
    Object collect(FlowCollector<? super T> collector, Continuation<? super Unit> continuation);
}
