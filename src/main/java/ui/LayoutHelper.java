package ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Sets a screen's layout as its content. The layout's root keeps clear of the system bars, which
 * matters on screens that draw behind a transparent status bar.
 */
public final class LayoutHelper {
    private LayoutHelper() {
    }

    /**
     * Inflates layoutId into the activity's content frame, sets it as the content and returns its
     * root view.
     */
    public static View setContentLayout(Activity activity, int layoutId) {
        final ViewGroup content = activity.findViewById(android.R.id.content);
        final View root = activity.getLayoutInflater().inflate(layoutId, content, false);
        root.setFitsSystemWindows(true);
        activity.setContentView(root);
        return root;
    }

    public static void setContent(Activity activity, int layoutId) {
        setContentLayout(activity, layoutId);
    }
}
