/*
 * Interpolator base whose subclasses also report a current value through getValue.
 */
package util;

import android.view.animation.Interpolator;

public abstract class ProgressInterpolator implements Interpolator {

    public abstract float getValue();
}
