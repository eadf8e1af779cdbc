package widgets;

import android.content.res.TypedArray;
import android.view.View;

/**
 * Adds the theme's touch feedback on top of a list row, above the row's own background.
 */
public final class ViewDecorator {
    private ViewDecorator() {
    }

    public static void decorate(View view) {
        TypedArray a = view.getContext().obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackground});
        try {
            view.setForeground(a.getDrawable(0));
        } finally {
            a.recycle();
        }
    }
}
