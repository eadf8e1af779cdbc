/*
 * Forwards analytics calls to a connector that becomes known only later, through a subscribed
 * Source. Until setDelegate stores a connector in the atomic reference, getLogger answers with a
 * shared no-op logger and isAvailable and isLoggable report false. Afterwards each of these reads
 * the current delegate on every call. logEvent never consults the delegate; it hands the event to
 * the source as a new subscriber instead.
 */
package app.crashreport;

import deferred.Provider;
import app.callback.Source;

import events.LogEventHandler;

import java.util.concurrent.atomic.AtomicReference;

import model.EventData;

public final class DeferredAnalyticsConnector
        implements AnalyticsConnector {

    /**
     * Shared logger returned by getLogger while no delegate has been set; it implements nothing
     * beyond the interface defaults.
     */
    private static final EventLogger NO_OP = new NoOpAnalytics();
    /**
     * Starts empty, so every read must handle null; the atomic reference lets setDelegate publish
     * from another thread.
     */
    private final AtomicReference<AnalyticsConnector> delegate = new AtomicReference<>(null);
    private final Source<AnalyticsConnector> deferredProvider;

    public DeferredAnalyticsConnector(Source<AnalyticsConnector> provider) {
        this.deferredProvider = provider;
        provider.subscribe(new androidx.core.app.d_2(this, 10));

    }

    public static void setDelegate(DeferredAnalyticsConnector connector, Provider provider) {
        // Replaces any earlier delegate; a provider yielding something other than an
        // AnalyticsConnector fails here with ClassCastException.
        connector.delegate.set((AnalyticsConnector) provider.get());
    }

    @Override
    public final EventLogger getLogger(String name) {
        AnalyticsConnector connector = this.delegate.get();
        return connector == null ? NO_OP : connector.getLogger(name);
    }

    @Override
    public final boolean isAvailable() {
        AnalyticsConnector connector = this.delegate.get();
        return connector != null && connector.isAvailable();
    }

    @Override
    public final boolean isLoggable(String event) {
        AnalyticsConnector connector = this.delegate.get();
        return connector != null && connector.isLoggable(event);
    }

    @Override
    public final void logEvent(String event, String params, long value, EventData bundle) {
        this.deferredProvider.subscribe(new LogEventHandler(event, params, value, bundle));
    }

    private static final class NoOpAnalytics implements EventLogger {
        NoOpAnalytics() {
        }
    }
}
