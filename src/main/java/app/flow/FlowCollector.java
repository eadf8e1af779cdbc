/*
 * Suspending sink that receives each value a flow emits.
 */
package app.flow;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface FlowCollector<T> {
    Object emit(T value, Continuation<? super Unit> continuation);
}
