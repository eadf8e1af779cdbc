package video.model;

import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * One frame of a layer: its opacity (0 to 1), the box its image fills and the transform that
 * places the box in the composition.
 */
public final class LayerKeyframe {
    private final double alpha;
    private final RectF layout;
    private final Matrix transform;

    public LayerKeyframe(double alpha, RectF layout, Matrix transform) {
        this.alpha = alpha;
        this.layout = layout;
        this.transform = transform;
    }

    public final double getAlpha() {
        return alpha;
    }

    public final RectF getLayout() {
        return layout;
    }

    public final Matrix getTransform() {
        return transform;
    }
}
