/*
 * Chooses a transition for a resource from its data source and whether it is first.
 */
package app.transition;

import load.DataSource;

public interface TransitionFactory<R> {

    Transition<R> getTransition(DataSource dataSource, boolean isFirstResource);
}
