/*
 * Creates a new TransportScheduler on each get from five providers: executor, backend registry,
 * work scheduler, event store and synchronization guard. The fields are stored as Object, and each
 * provider's result is cast to its expected type, so a provider of the wrong type fails with a
 * ClassCastException at get time rather than at construction.
 */
package app.transport;

import java.util.concurrent.Executor;

import x4.l_2;

public final class TransportSchedulerProvider implements t4.b_2 {
	private Object executorProvider;
	private Object registryProvider;
	private Object schedulerProvider;
	private Object eventStoreProvider;
	private Object guardProvider;

	public TransportSchedulerProvider(l9.a_2 executor, l9.a_2 registry, SchedulerFactoryProvider scheduler, l9.a_2 eventStore, l9.a_2 guard) {
		this.executorProvider = executor;
		this.registryProvider = registry;
		this.schedulerProvider = scheduler;
		this.eventStoreProvider = eventStore;
		this.guardProvider = guard;
	}

	@Override
	public final Object get() {
		return new TransportScheduler(
				(Executor) ((l9.a_2) executorProvider).get(),
				(s4.e) ((l9.a_2) registryProvider).get(),
				(l_2) ((l9.a_2) schedulerProvider).get(),
				(y4.d_2) ((l9.a_2) eventStoreProvider).get(),
				(z4.b_2) ((l9.a_2) guardProvider).get());
	}
}
