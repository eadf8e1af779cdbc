package widgets;

import android.content.res.TypedArray;
import android.os.Build;
import android.view.View;

/**
 * Adds the theme's touch feedback on top of a list row, above the row's own background. Views
 * take a foreground from Android 6.0 on; older versions keep the background's pressed state only.
 */
public final class ViewDecorator {
    private ViewDecorator() {
    }

    public static void decorate(View view) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        TypedArray a = view.getContext().obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackground});
        try {
            view.setForeground(a.getDrawable(0));
        } finally {
            a.recycle();
        }
    }
}
