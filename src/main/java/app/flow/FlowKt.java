/*
 * Entry points for creating flows, either from a suspending block or by wrapping an a_2$b$b.
 */
package app.flow;

import androidx.slidingpanelayout.widget.a_2$b$b;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public final class FlowKt {

    public static final <T> Flow<T> flow(Function2<? super FlowCollector<? super T>, ? super Continuation<? super Unit>, ? extends Object> block) {
        return new SafeFlow<>(block);
    }

    public static final Flow toFlow(a_2$b$b flow) {
        return FlowUnwrapper.wrapFlow(flow);
    }
}
