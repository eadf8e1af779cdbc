package chat.messages;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Outline of a view's full bounds with rounded corners of the given radius in pixels.
 */
public final class GlobalState extends ViewOutlineProvider {
    public final int radius;

    public GlobalState(int radius) {
        this.radius = radius;
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
    }
}
