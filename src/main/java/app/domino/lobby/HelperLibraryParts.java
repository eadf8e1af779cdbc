package app.domino.lobby;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

import com.google.android.gms.measurement.internal.r4_2;

import kotlinx.coroutines.internal.MainDispatcherFactory;

/**
 * Static helpers that stood in HelperUtils but that only library internals call: the analytics
 * measurement log (r4_2), a transport event builder (p7/s7) and the coroutines main-dispatcher
 * factory list (ea.a_2). None of those libraries is on the class path, so this file is left out of
 * the build; no app code reaches it.
 */
final class HelperLibraryParts {

    /**
     * report.b runs before report.a(), so event_name receives the report with unique_name already
     * set before event_name.a() builds the result.
     */
    public static p7.c_2 buildWith(int unique_name, p7.c_2.a_2 event_name) {
        s7.a_2 report = new s7.a_2();
        report.b(unique_name);
        event_name.b(report.a());
        return event_name.a();
    }

    public static void logViaQ(r4_2 user, String manufacturer) {
        user.d().q().a(manufacturer);
    }

    public static void logViaV(r4_2 user, String manufacturer) {
        user.d().v().a(manufacturer);
    }

    public static void logViaU(r4_2 user, String manufacturer) {
        user.d().u().a(manufacturer);
    }

    /**
     * Always returns a one-element iterator. Any failure while building it is rethrown as
     * ServiceConfigurationError, the error type ServiceLoader lookups raise.
     */
    public static Iterator loadFactories() {
        try {
            return Arrays.asList(new MainDispatcherFactory[]{new ea.a_2()}).iterator();
        } catch (Throwable e) {
            throw new ServiceConfigurationError(e.getMessage(), e);
        }
    }
}
