/*
 * Supplies a new x4.c_2 on each get, built from the context, event store and scheduler config
 * returned by their providers.
 */
package app.transport;

import android.content.Context;

public final class SchedulerFactoryProvider implements t4.b_2 {

	private final l9.a_2<Context> contextProvider;
	private final l9.a_2<y4.d_2> eventStoreProvider;
	private final l9.a_2<x4.d_2> schedulerConfigProvider;
	private final l9.a_2<a5.a_2> clockProvider;

	/**
	 * The config and clock arrive as concrete types but are stored as generic providers, and only
	 * their get results are used.
	 */
	public SchedulerFactoryProvider(l9.a_2 context, l9.a_2 eventStore, SchedulerConfigProvider schedulerConfig, a5.c_2 clock) {
		this.contextProvider = context;
		this.eventStoreProvider = eventStore;
		this.schedulerConfigProvider = schedulerConfig;
		this.clockProvider = clock;
	}

	@Override
	public final Object get() {
		// The providers are queried on every call, so whether dependencies are shared between
		// results depends on the providers themselves.
		Context context = contextProvider.get();
		y4.d_2 eventStore = eventStoreProvider.get();
		x4.d_2 schedulerConfig = schedulerConfigProvider.get();
		clockProvider.get();
		return new x4.c_2(context, eventStore, schedulerConfig);
	}
}
