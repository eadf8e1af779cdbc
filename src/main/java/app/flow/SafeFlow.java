/*
 * Flow whose collection runs a suspending block against a SafeCollector. collectSafely passes the
 * coroutine suspension marker through and otherwise reports completion with Unit.
 */
package app.flow;

import internal.SafeCollector;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function2;

final class SafeFlow<T> extends AbstractFlow<T> {
    private final Function2<FlowCollector<? super T>, Continuation<? super Unit>, Object> block;

    public SafeFlow(Function2<? super FlowCollector<? super T>, ? super Continuation<? super Unit>, ? extends Object> block) {
        // Unchecked cast that narrows the wildcard types, so the block can be invoked with a
        // concrete collector and continuation.
        this.block = (Function2<FlowCollector<? super T>, Continuation<? super Unit>, Object>) (Function2) block;
    }

    @Override
    public final Object collectSafely(SafeCollector collector, Continuation continuation) {
        // If the block suspends, COROUTINE_SUSPENDED goes back so the caller waits for resumption;
        // any other result means the block has finished.
        Object invoke = this.block.invoke(collector, continuation);
        if (invoke == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return invoke;
        }
        return Unit.INSTANCE;
    }
}
