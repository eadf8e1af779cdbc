/*
 * Supplies drawable transitions by data source. Images served from the memory cache get the shared
 * no-op transition; any other source gets one CrossFadeTransition, created on first use and then
 * reused. The Builder fixes the duration at 300 ms, and cross-fading stays disabled.
 */
package app.transition;

import android.graphics.drawable.Drawable;

import load.DataSource;

/**
 * A factory class for {@link CrossFadeTransition}.
 */
public final class CrossFadeFactory implements TransitionFactory<Drawable> {

    private final int duration;

    private CrossFadeTransition crossFadeTransition;

    protected CrossFadeFactory(int durationMillis) {
        this.duration = durationMillis;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final Transition<Drawable> getTransition(DataSource dataSource,
                                                    boolean isFirstResource) {
        // isFirstResource plays no part in the choice.
        return dataSource == DataSource.MEMORY_CACHE ? NoTransition.getInstance() :
                (crossFadeTransition != null
                        ? crossFadeTransition : (crossFadeTransition
                        = new CrossFadeTransition(duration, /*isCrossFadeEnabled=*/false)));
    }

    /**
     * Builds a new {@link CrossFadeFactory}.
     */
    public static final class Builder {
        private static final int DEFAULT_DURATION_MS = 300;

        public final CrossFadeFactory build() {
            return new CrossFadeFactory(DEFAULT_DURATION_MS);
        }
    }
}
