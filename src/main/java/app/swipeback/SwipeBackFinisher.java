/*
 * Listens to a swipe-back layout and holds its activity only through a weak reference, so the
 * listener does not keep the activity alive. One callback finishes the activity with no exit
 * animation, and another makes it translucent through reflection; the other two do nothing.
 */
package app.swipeback;

import android.app.Activity;
import android.app.ActivityOptions;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

public final class SwipeBackFinisher implements SwipeBackLayout.b_2 {
	private final WeakReference<Activity> activityRef;

	public SwipeBackFinisher(Activity activity) {
		this.activityRef = new WeakReference<>(activity);
	}

	@Override
	public final void a() {
	}

	@Override
	public final void b() {
		final Activity a = activityRef.get();
		// A collected or already finishing activity is skipped, so finish is not called twice.
		if (a != null && !a.isFinishing()) {
			a.finish();
			a.overridePendingTransition(0,0);
		}
	}

	@Override
	public final void c() {
	}
	
	@Override
	public final void d() {
		final Activity a = activityRef.get();
		if (a != null) { 
			// make the activity translucent through hidden framework methods
			try {
				Method method = Activity.class.getDeclaredMethod("getActivityOptions");
				method.setAccessible(true);
				Object options = method.invoke(a);
				Class<?>[] classes = Activity.class.getDeclaredClasses();
				Class<?> translucentConversionListenerClazz = null;
				for (Class<?> clazz : classes) {
					if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
						translucentConversionListenerClazz = clazz;
					}
				}

				method = Activity.class.getDeclaredMethod("convertToTranslucent",
						translucentConversionListenerClazz, ActivityOptions.class);
				method.setAccessible(true);
				// Converts with no listener and the activity's own options; if any step fails,
				// including when no nested class matches, the Throwable is swallowed and the
				// activity is left as it was.
				method.invoke(a, null, options);
			} catch (Throwable t) {
			}
		}
	}
}
