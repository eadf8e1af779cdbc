/*
 * Wraps incoming flows in a DistinctFlow built from a shared identity key and null-safe equality.
 * The two singleton lambdas let wrapFlow recognise a flow that is already wrapped this way, by
 * reference, so the same flow is never wrapped twice. ClosableFlow inputs pass through unchanged.
 */
package app.flow;

import androidx.slidingpanelayout.widget.a_2$b$b;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class FlowUnwrapper {
    /**
     * Shared instance, so DistinctFlows created here can be recognised by comparing references.
     */
    private static final Function1<Object, Object> IDENTITY = IdentityFunction.INSTANCE;
    /**
     * Shared instance; reference comparison against it relies on it being the only equality lambda
     * used here.
     */
    private static final Function2<Object, Object, Boolean> EQUALS = EqualsPredicate.INSTANCE;

    /**
     * Returns the flow unchanged if it is a ClosableFlow or already a DistinctFlow
     * with the default key and equality functions; otherwise wraps it in a DistinctFlow.
     */
    public static final Flow wrapFlow(a_2$b$b flow) {
        Flow result = flow;
        if (!((Object) flow instanceof ClosableFlow)) {
            Function1 keyFunction = IDENTITY;
            Function2 equalsFunction = EQUALS;
            if ((Object) flow instanceof DistinctFlow) {
                DistinctFlow distinct = (DistinctFlow) (Object) flow;
                // Compares references, not behaviour: a DistinctFlow built with an equivalent but
                // separate lambda is wrapped again.
                if (distinct.keyFunction == keyFunction && distinct.equalsFunction == equalsFunction) {
                    return result;
                }
            }
            result = new DistinctFlow<>(flow, keyFunction, equalsFunction);
        }
        return result;
    }

    static final class EqualsPredicate extends Lambda implements Function2 {
        public static final EqualsPredicate INSTANCE = new EqualsPredicate();

        EqualsPredicate() {
            super(2);
        }

        @Override
        public final Object invoke(Object a, Object b) {
            // Null-safe equality that returns true when both are null, and otherwise uses
            // a.equals(b).
            return Intrinsics.areEqual(a, b);
        }
    }

    static final class IdentityFunction extends Lambda<Object> implements Function1<Object, Object> {
        public static final IdentityFunction INSTANCE = new IdentityFunction();

        IdentityFunction() {
            super(1);
        }

        @Override
        public final Object invoke(Object it) {
            return it;
        }
    }
}
