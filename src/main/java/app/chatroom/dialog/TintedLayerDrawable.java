/*
 * A single-layer drawable that reacts to view state. It is darkened by a lighting filter while
 * enabled and pressed, faded to alpha 100 while disabled, and plain otherwise. isStateful
 * returning true is what makes views pass their state to onStateChange.
 */
package app.chatroom.dialog;

import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

public final class TintedLayerDrawable extends LayerDrawable {
    public static final int STATE_NONE = 0;

    /**
     * Multiplying each RGB channel by 0xCC scales it to about 80%, and the add value of 1 raises
     * blue by one step.
     */
    protected final LightingColorFilter pressedColorFilter = new LightingColorFilter(0xFFCCCCCC, 1);

    public TintedLayerDrawable(Drawable drawable) {
        super(new Drawable[]{drawable});
    }

    @Override
    protected final boolean onStateChange(int[] states) {
        boolean enabled = false, pressed = false;
        for (int state : states) {
            if (state == android.R.attr.state_enabled) {
                enabled = true;
            } else if (state == android.R.attr.state_pressed) {
                pressed = true;
            }
        }
        if (enabled && pressed) {
            this.setColorFilter(pressedColorFilter);
            this.setAlpha(255);
        } else if (!enabled) {
            this.setColorFilter(null);
            this.setAlpha(100);
        } else {
            this.setColorFilter(null);
            this.setAlpha(255);
        }
        this.invalidateSelf();
        // invalidateSelf asks for a redraw with the new filter and alpha, and the layer's own
        // state handling still runs afterwards.
        return super.onStateChange(states);
    }

    @Override
    public final boolean isStateful() {
        return true;
    }
}
