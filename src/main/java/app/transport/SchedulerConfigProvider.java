/*
 * Builds a scheduler configuration from a clock plus three entries keyed by priority: DEFAULT,
 * HIGHEST and VERY_LOW. Each entry comes from a fresh object returned by x4.d_2.b_2.a() and is
 * given its own long value (30000, 1000 and 86400000). Only VERY_LOW also receives a set
 * containing DEVICE_IDLE.
 */
package app.transport;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

public final class SchedulerConfigProvider implements t4.b_2 {
	private final l9.a_2<a5.a_2> clockProvider;

	public SchedulerConfigProvider(a5.b_2 clock) {
		this.clockProvider = clock;
	}

	@Override
	public final Object get() {
		a5.a_2 clock = clockProvider.get();
		x4.d_2.a_2 clockA = new x4.d_2.a_2();
		x4.d_2.b_2.a_2 defaultConfig = x4.d_2.b_2.a();
		defaultConfig.b(30000L);
		defaultConfig.d();
		clockA.a(p4.d_2.DEFAULT, defaultConfig.a());
		x4.d_2.b_2.a_2 highestConfig = x4.d_2.b_2.a();
		highestConfig.b(1000L);
		highestConfig.d();
		clockA.a(p4.d_2.HIGHEST, highestConfig.a());
		x4.d_2.b_2.a_2 veryLowConfig = x4.d_2.b_2.a();
		veryLowConfig.b(86400000L);
		veryLowConfig.d();
		HashSet<x4.d_2.c_2> original = new HashSet<>(Arrays.asList(x4.d_2.c_2.DEVICE_IDLE));
		// The set is wrapped as unmodifiable, so any attempt to change it through this reference
		// throws.
		veryLowConfig.c(Collections.unmodifiableSet(original));
		clockA.a(p4.d_2.VERY_LOW, veryLowConfig.a());
		clockA.c(clock);
		return clockA.b();
	}
}
