/*
 * Paints a diagonal three-colour gradient across its bounds and draws two faint gold diagonal
 * lines over it, reusing one Paint for the fill and the lines.
 */
package app.ui2;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public final class GradientBackgroundDrawable extends Drawable {
  public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

  @Override
  public void draw(Canvas canvas) {
    Rect bounds = getBounds();
    // The alpha is saved first because setColor with an ARGB value below overwrites the paint's
    // alpha with 50.
    int alpha = paint.getAlpha();
    // The gradient runs from the top-left to the bottom-right corner. It is rebuilt on each draw,
    // so it follows the current bounds.
    paint.setShader(new LinearGradient(
        bounds.left,
        bounds.top,
        bounds.right,
        bounds.bottom,
        new int[]{Color.rgb(25, 23, 18), Color.rgb(8, 10, 14), Color.rgb(19, 17, 13)},
        null,
        Shader.TileMode.CLAMP
    ));
    canvas.drawRect(bounds, paint);
    // The shader is cleared so the lines use the plain gold colour instead of the gradient.
    paint.setShader(null);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(2f);
    paint.setColor(Color.argb(50, 231, 187, 88));
    canvas.drawLine(bounds.left, bounds.bottom * 0.80f, bounds.right * 0.70f, bounds.top, paint);
    canvas.drawLine(bounds.right * 0.60f, bounds.bottom, bounds.right, bounds.top + bounds.height() * 0.25f, paint);
    // The style goes back to FILL and the alpha to its value before the lines, so the next draw's
    // rectangle is filled, not outlined, and not faint.
    paint.setStyle(Paint.Style.FILL);
    paint.setAlpha(alpha);
  }

  @Override
  public void setAlpha(int alpha) {
    paint.setAlpha(alpha);
  }

  @Override
  public void setColorFilter(ColorFilter colorFilter) {
    paint.setColorFilter(colorFilter);
  }

  @Override
  public int getOpacity() {
    // Opaque is reported because the gradient fills the whole rectangle with solid colours.
    return PixelFormat.OPAQUE;
  }
}
