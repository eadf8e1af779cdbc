/*
 * Represents an options value with nothing set, shared through the single INSTANCE. Every instance
 * has the same hash code, and equals rejects any object that is not a NoOptions.
 */
package app.signin;

import com.google.android.gms.common.internal.k_2;

import java.util.Arrays;

public final class NoOptions implements com.google.android.gms.common.api.a_2.d_2 {

	@Override
	public final int hashCode() {
		// Hashes a fixed array of constants, so the value is identical for every instance.
		return Arrays.hashCode(new Object[]{Boolean.FALSE, Boolean.FALSE, null, Boolean.FALSE, Boolean.FALSE,
				null, null, null, null});
	}

	@Override
	public final boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}

		if (!(obj instanceof NoOptions)) {
			return false;
		}

		if (k_2.a(null, null) && k_2.a(null, null) && k_2.a(null, null)) {
			return k_2.a(null, null) && k_2.a(null, null);
		}

		return false;
	}

	public static final NoOptions INSTANCE;

	/**
	 * Package-private, so code outside the package obtains one through INSTANCE.
	 */
	NoOptions() {}

	static {
		INSTANCE = new NoOptions();
	}
}
