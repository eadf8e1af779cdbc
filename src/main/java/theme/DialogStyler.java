/*
 * Walks a view tree depth first and sets one typeface on each TextView in it; the public method
 * loads the font, and the private overload recurses through ViewGroup children and leaves other
 * views alone.
 */
package theme;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Gives a system-built dialog's texts the game font (assets/game.ttf) that the game screens use.
 */
public final class DialogStyler {

    private DialogStyler() {
    }

    public static void apply(View view) {
        // The font is read from the assets once per call and shared by every view in the tree.
        apply(view, Typeface.createFromAsset(view.getContext().getAssets(), "game.ttf"));
    }

    private static void apply(View view, Typeface typeface) {
        // Buttons are TextView subclasses, so they get the font too.
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                apply(group.getChildAt(i), typeface);
            }
        }
    }
}
