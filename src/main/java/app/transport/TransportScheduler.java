/*
 * Schedules transport events off the caller's thread. dispatch wraps the work in a kind-0
 * DispatchRunnable for the executor, which then calls schedule. schedule looks up the backend
 * named by the context and lets it decorate the event. Inside the synchronization guard's critical
 * section it then persists the event and asks the work scheduler to schedule the context. The
 * callback gets null on success or the exception on any failure, including an unregistered
 * backend.
 */
package app.transport;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

import com.google.android.datatransport.TransportScheduleCallback;
import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.TransportRuntime;
import com.google.android.datatransport.runtime.backends.BackendRegistry;
import com.google.android.datatransport.runtime.backends.TransportBackend;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

public final class TransportScheduler implements EventDispatcher {
	/**
	 * Logs under TransportRuntime's class name, so these messages share that logger.
	 */
	private static final Logger logger = Logger.getLogger(TransportRuntime.class.getName());
	private final Executor executor;
	private final BackendRegistry registry;
	private final WorkScheduler scheduler;
	private final EventStore eventStore;
	private final SynchronizationGuard guard;

	public TransportScheduler(Executor executor, BackendRegistry registry, WorkScheduler scheduler, EventStore eventStore, SynchronizationGuard guard) {
		this.executor = executor;
		this.registry = registry;
		this.scheduler = scheduler;
		this.eventStore = eventStore;
		this.guard = guard;
	}

	@Override
	public final void dispatch(TransportScheduleCallback callback, EventInternal event, TransportContext transportContext) {
		// Returns at once; the callback fires later on the executor's thread.
		executor.execute(new DispatchRunnable(this, transportContext, callback, event, 0));
	}

	public static void schedule(TransportScheduler target, TransportContext transportContext, TransportScheduleCallback callback, EventInternal event) {
		target.getClass();
		try {
			// An unknown backend name yields null, which is reported as an
			// IllegalArgumentException instead of being thrown.
			TransportBackend transportBackend = target.registry.get(transportContext.getBackendName());
			if (transportBackend == null) {
				String msg = String.format("Transport backend '%s' is not registered", transportContext.getBackendName());
				logger.warning(msg);
				callback.onSchedule(new IllegalArgumentException(msg));
			} else {
				EventInternal transformedResults = transportBackend.decorate(event);
				// Persisting and scheduling happen inside one guarded section, so both steps run
				// under the guard as a unit.
				target.guard.runCriticalSection(() -> {
					persistAndSchedule(target, transportContext, transformedResults);
					return null;
				});
				// Success is reported only after the critical section returns; any exception from
				// it reaches the catch below and is reported there instead.
				callback.onSchedule(null);
			}
		} catch (Exception ex) {
			logger.warning("Error scheduling event " + ex.getMessage());
			callback.onSchedule(ex);
		}
	}

	public static void persistAndSchedule(TransportScheduler target, TransportContext transportContext, EventInternal event) {
		target.eventStore.persist(transportContext, event);
		target.scheduler.schedule(transportContext, 1);
	}
}
