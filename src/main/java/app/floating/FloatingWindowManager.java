/*
 * Owns the single floating view and moves it between activities. A double-checked singleton
 * creates the view once in show, and attach adds it to an activity's content FrameLayout, first
 * removing it from any earlier parent. detach takes it out again. containerRef remembers the
 * current container, so a view created by a later show call joins it. useDefaultLayout and
 * useDefaultIcon must run before show, since show reads layoutRes and iconRes.
 */
package app.floating;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

import app.voice.chatroom.R;

import java.lang.ref.WeakReference;

public final class FloatingWindowManager {

    /**
     * Volatile so the double-checked lock in getInstance never hands out a partly built instance.
     */
    private static volatile FloatingWindowManager INSTANCE;

    private final Context appContext;
    private FrameLayout.LayoutParams layoutParams;
    private FloatingView floatingView;
    private WeakReference<FrameLayout> containerRef;

    private int layoutRes;
    private int iconRes;

    private FloatingWindowManager(Context context) {
        layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.START | Gravity.BOTTOM;
        // Places the bubble at the bottom start corner, 13 px from the start edge and 500 px from
        // the bottom; setMargins takes pixels.
        layoutParams.setMargins(13, layoutParams.topMargin, layoutParams.rightMargin, 500);

        // Keeps only the application context, so the singleton does not hold on to the caller's
        // activity.
        this.appContext = context.getApplicationContext();
    }

    /**
     * The first caller's context wins; later contexts are ignored.
     */
    public static FloatingWindowManager getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (FloatingWindowManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new FloatingWindowManager(context);
                }
            }
        }
        return INSTANCE;
    }

    public final void show() {
        synchronized (this) {
            // Builds the view once; repeated show calls keep the existing view.
            if (floatingView == null) {
                //加载默认布局
                floatingView = new FloatingView(appContext, layoutRes);
                floatingView.setLayoutParams(layoutParams);

                floatingView.setIconResource(iconRes);
                // If attach already recorded a container, the new view is added to it right away.
                FrameLayout container = containerRef == null ? null : containerRef.get();
                if (container != null) {
                    container.addView(floatingView);
                }
            }

        }
    }

    public final void attach(Activity activity) {
        FrameLayout container = null;
        if (activity != null) {
            try {
                container = activity.getWindow().getDecorView().findViewById(android.R.id.content);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        System.out.println("container null:" + (container == null));
        if (container != null && floatingView != null) {
            // Already in this activity's content view, so there is nothing to do.
            if (floatingView.getParent() == container) {
                return;
            }
            // A view can have only one parent; addView would throw IllegalStateException if the
            // old parent kept it.
            if (floatingView.getParent() != null) {
                //noinspection ConstantConditions
                ((ViewGroup) floatingView.getParent()).removeView(floatingView);
            }
            containerRef = new WeakReference<>(container);
            container.addView(floatingView);
        } else {
            // Records the container even when the view does not exist yet, so show can add it
            // later; a null container is also stored.
            containerRef = new WeakReference<>(container);
        }
    }

    public final void detach(Activity activity) {
        ViewGroup container = null;
        if (activity != null) {
            try {
                container = (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Removes the view only while it is attached to a window.
        if (floatingView != null && container != null && ViewCompat.isAttachedToWindow(floatingView)) {
            container.removeView(floatingView);
        }


        FrameLayout ref = containerRef == null ? null : containerRef.get();
        // Forgets the stored container only if it belongs to this activity; detaching a stale
        // activity after another attached keeps the newer reference.
        if (ref == container) {
            containerRef = null;
        }
    }


    public final void useDefaultLayout() {
        layoutRes = R.layout.layout_floating_window;
    }

    public final FloatingView getFloatingView() {
        return floatingView;
    }

    public final void useDefaultIcon() {
        iconRes = R.drawable.ch_chatroom_avatar_default_small_transparent;
    }
}
