/*
 * Draws soft shadow pieces under a caller-given matrix: straight edges as vertical linear
 * gradients and corners as radial gradients drawn over an arc. setShadowColors derives three tones
 * from one base color (alpha 68, 20 and 0), and these feed both gradients and the plain shadow
 * paint. The static color and position arrays are shared between instances, and each draw call
 * fills them just before building its shader.
 */
package app.shadow;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

import androidx.core.graphics.ColorUtils;

public final class ShadowRenderer
{
  private static final float[] edgePositions = { 0.0F, 0.5F, 1.0F };
  private static final int[] cornerColors = new int[4];
  private static final int[] edgeColors = new int[3];
  /**
   * Only index 3 keeps its value; drawCorner rewrites indexes 1 and 2 on each call.
   */
  private static final float[] cornerPositions = { 0.0F, 0.0F, 0.5F, 1.0F };
  private final Paint cornerFillPaint;
  private final Paint cornerPaint;
  private final Path cornerPath = new Path();
  private int darkShadow;
  private final Paint edgePaint;
  private int lightShadow;
  private int midShadow;
  private final Paint shadowPaint;

  public ShadowRenderer()
  {
    this.shadowPaint = new Paint();
    this.cornerFillPaint = new Paint();
    // The default base color is opaque black (0xFF000000). The corner fill paint is given color 0,
    // which is fully transparent.
    setShadowColors(-16777216);
    this.cornerFillPaint.setColor(0);
    // Flag 4 is Paint.DITHER_FLAG, which smooths the gradients. edgePaint copies this whole setup.
    this.cornerPaint = new Paint(4);
    this.cornerPaint.setStyle(Paint.Style.FILL);
    this.edgePaint = new Paint(this.cornerPaint);
  }

  public final void drawCorner(Canvas canvas, Matrix matrix, RectF bounds, int size, float startAngle, float sweepAngle)
  {
    boolean negativeSweep;
    if (sweepAngle < 0.0F)
      negativeSweep = true;
    else
      negativeSweep = false;
    Path path = this.cornerPath;
    float shadowSize = size;
    // A negative sweep keeps the bounds as given, and its gradient runs from light to dark toward
    // the outside. A positive sweep first builds the corner path from the original bounds, then
    // grows the bounds by size on every side, and its gradient runs from dark to light.
    if (negativeSweep)
    {
      int[] colors = cornerColors;
      colors[0] = 0;
      colors[1] = this.lightShadow;
      colors[2] = this.midShadow;
      colors[3] = this.darkShadow;
    }
    else
    {
      path.rewind();
      path.moveTo(bounds.centerX(), bounds.centerY());
      path.arcTo(bounds, startAngle, sweepAngle);
      path.close();
      // This changes the caller's RectF in place.
      bounds.inset(-shadowSize, -shadowSize);
      int[] colors = cornerColors;
      colors[0] = 0;
      colors[1] = this.darkShadow;
      colors[2] = this.midShadow;
      colors[3] = this.lightShadow;
    }
    float radius = bounds.width() / 2.0F;
    // Stops here when the bounds are empty, which also avoids dividing by zero below.
    if (radius <= 0.0F)
      return;
    // Sets where the shadow band starts. With radius 20 and size 5, start is 0.75 and the middle
    // stop is 0.875, so the band covers the outer quarter of the radius.
    float start = 1.0F - shadowSize / radius;
    float[] positions = cornerPositions;
    positions[1] = start;
    positions[2] = (start + (1.0F - start) / 2.0F);
    this.cornerPaint.setShader(new RadialGradient(bounds.centerX(), bounds.centerY(), radius, cornerColors, cornerPositions, Shader.TileMode.CLAMP));
    canvas.save();
    canvas.concat(matrix);
    // Scales the circular gradient and arc to the bounds' height-to-width ratio.
    canvas.scale(1.0F, bounds.height() / bounds.width());
    if (!negativeSweep)
    {
      // Clipping out the inner path keeps the shadow off the corner's own area.
      canvas.clipPath(path, Region.Op.DIFFERENCE);
      canvas.drawPath(path, this.cornerFillPaint);
    }
    canvas.drawArc(bounds, startAngle, sweepAngle, true, this.cornerPaint);
    canvas.restore();
  }

  public final void drawEdge(Canvas canvas, Matrix matrix, RectF bounds, int size)
  {
    // Moves the top up by size while the bottom ends where it began. For example, with top 10,
    // bottom 20 and size 5, the rect becomes top 5, bottom 20. This changes the caller's RectF,
    // and the gradient runs from light at the top to dark at the bottom.
    bounds.bottom += size;
    bounds.offset(0.0F, -size);
    int[] colors = edgeColors;
    colors[0] = this.lightShadow;
    colors[1] = this.midShadow;
    colors[2] = this.darkShadow;
    this.edgePaint.setShader(new LinearGradient(bounds.left, bounds.top, bounds.left, bounds.bottom, edgeColors, edgePositions, Shader.TileMode.CLAMP));
    canvas.save();
    canvas.concat(matrix);
    canvas.drawRect(bounds, this.edgePaint);
    canvas.restore();
  }

  public final Paint getShadowPaint()
  {
    return this.shadowPaint;
  }

  /**
   * The same color gets alpha 68, 20 and 0. The plain shadow paint uses the darkest of the three.
   */
  public final void setShadowColors(int color)
  {
    this.darkShadow = ColorUtils.setAlphaComponent(color, 68);
    this.midShadow = ColorUtils.setAlphaComponent(color, 20);
    this.lightShadow = ColorUtils.setAlphaComponent(color, 0);
    this.shadowPaint.setColor(this.darkShadow);
  }
}
