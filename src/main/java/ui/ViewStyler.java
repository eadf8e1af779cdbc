package ui;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

/**
 * Gives dialog views the app's text style: titles in bold, buttons in bold without the
 * platform's all-caps.
 */
public final class ViewStyler {

    private ViewStyler() {
    }

    public static void styleTitle(TextView title) {
        title.setTypeface(title.getTypeface(), Typeface.BOLD);
    }

    public static void applyStyle(TextView button) {
        button.setAllCaps(false);
        button.setTypeface(button.getTypeface(), Typeface.BOLD);
    }

    /**
     * Styles every button found in view and its children.
     */
    public static void styleView(View view) {
        if (view instanceof Button) {
            applyStyle((Button) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                styleView(group.getChildAt(i));
            }
        }
    }
}
