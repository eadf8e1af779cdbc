package app.transport;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

import p4.h_2;

import r4.n_2;
import r4.t_2;
import r4.x_2;

import s4.m_2;

import x4.l_2;

/**
 * Hands events to a backend looked up by the context's name, doing the work on the supplied
 * executor.
 */
public final class TransportScheduler implements EventDispatcher {
	private static final Logger logger = Logger.getLogger(x_2.class.getName());
	private final Executor executor;
	private final s4.e registry;
	private final l_2 scheduler;
	private final y4.d_2 eventStore;
	private final z4.b_2 guard;

	public TransportScheduler(Executor executor, s4.e registry, l_2 scheduler, y4.d_2 eventStore, z4.b_2 guard) {
		this.executor = executor;
		this.registry = registry;
		this.scheduler = scheduler;
		this.eventStore = eventStore;
		this.guard = guard;
	}

	@Override
	public final void dispatch(h_2 callback, n_2 event, t_2 transportContext) {
		// Returns at once. The work runs in DispatchRunnable kind 0, which calls schedule() on the
		// executor's thread.
		executor.execute(new DispatchRunnable(this, transportContext, callback, event, 0));
	}

	public static void schedule(TransportScheduler target, t_2 transportContext, h_2 callback, n_2 event) {
		// Throws NullPointerException for a null target before the try, so the callback is not
		// called in that case.
		target.getClass();
		try {
			m_2 transportBackend = target.registry.a(transportContext.b());
			// An unknown backend name is reported through the callback, not thrown.
			if (transportBackend == null) {
				String msg = String.format("Transport backend '%s' is not registered", transportContext.b());
				logger.warning(msg);
				callback.c(new IllegalArgumentException(msg));
			} else {
				n_2 transformedResults = transportBackend.a(event);
				target.guard.b(new com.firebase.ui.auth.viewmodel.email.a_2(target, transportContext, transformedResults));
				// The callback gets null on success and the exception on failure, exactly once per
				// call.
				callback.c(null);
			}
		} catch (Exception ex) {
			logger.warning("Error scheduling event " + ex.getMessage());
			callback.c(ex);
		}
	}

	public static void persistAndSchedule(TransportScheduler target, t_2 transportContext, n_2 event) {
		// The event is stored before the scheduler call, so it stays stored even if that call
		// throws.
		target.eventStore.t0(transportContext, event);
		target.scheduler.a(transportContext, 1);
	}
}
