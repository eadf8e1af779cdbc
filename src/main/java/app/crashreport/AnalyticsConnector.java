/*
 * Contract for obtaining named loggers, checking loggability and availability, and logging
 * analytics events.
 */
package app.crashreport;

import model.EventData;

public interface AnalyticsConnector {

    EventLogger getLogger(String name);

    boolean isLoggable(String event);

    void logEvent(String event, String params, long value, EventData bundle);

    boolean isAvailable();
}
