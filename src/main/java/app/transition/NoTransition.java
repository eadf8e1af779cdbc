/*
 * Transition that never animates: transition returns false for any input, reporting that it
 * applied nothing. One shared instance and one shared factory serve every type parameter. The
 * factory ignores its arguments and returns the singleton through an unchecked cast, which works
 * for any type because the instance stores no value of that type.
 */
package app.transition;

import load.DataSource;

public final class NoTransition<R> implements Transition<R> {
    static final NoTransition<?> INSTANCE = new NoTransition<>();
    private static final NoTransitionFactory FACTORY = new NoTransitionFactory<>();

    public static NoTransition getInstance() {
        return INSTANCE;
    }

    public static NoTransitionFactory getFactory() {
        return FACTORY;
    }

    @Override
    public final boolean transition(Object data, Transition.ViewAdapter target) {
        return false;
    }

    @SuppressWarnings("NullableProblems")
    public static final class NoTransitionFactory<R> implements TransitionFactory<R> {

        @SuppressWarnings("unchecked")
        @Override
        public final Transition<R> getTransition(DataSource dataSource,
                                                 boolean isFirstResource) {
            return (Transition<R>) NoTransition.INSTANCE;
        }
    }
}
