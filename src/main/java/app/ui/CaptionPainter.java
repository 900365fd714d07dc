/*
 * Holds the paints and state for drawing one subtitle, either as text from two StaticLayouts or as
 * a bitmap scaled into a rectangle. The constructor reads line-spacing theme attributes and
 * derives stroke and shadow sizes from the screen density. Other code sets the public fields
 * (layouts, colors, edge type, offsets, bounds, bitmap) before calling draw. When rendering is
 * enabled, draw paints the background, then the edge effect from outlineLayout, then the fill from
 * textLayout, and finally resets the shadow and canvas.
 */
package app.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;

import androidx.media3.ui.CaptionStyleCompat;

import java.util.Objects;

/** Draws a text layout with its edge effect, or a bitmap, onto a {@link Canvas}. */
public final class CaptionPainter {

    public final TextPaint textPaint;
    public final Paint backgroundPaint;
    public final Paint bitmapPaint;
    /**
     * Read from the theme in the constructor: the extra spacing defaults to 0 px and the
     * multiplier defaults to 1.
     */
    public final float lineSpacingExtra;
    public final float lineSpacingMultiplier;
    /**
     * Equal to 2 dp rounded to whole pixels; shadowRadius and shadowOffset reuse this same value.
     */
    public final float strokeWidth;
    public final float shadowRadius;
    public final float shadowOffset;
    /**
     * Read only on the bitmap path, where both bounds and bitmap must be non-null.
     */
    public Rect bounds;
    public CharSequence text;
    public Bitmap bitmap;

    public int backgroundColor;
    public int windowColor;
    public int edgeColor;
    public int edgeType;
    public int textColor;
    public float textSize;
    public int maxLines;
    public float spacingMultiplier;
    public Layout.Alignment layoutAlignment;
    public float letterSpacing;
    public int paddingLeft;
    public int paddingTop;
    public int paddingRight;
    public int paddingBottom;
    public int backgroundPadding;
    public int marginStart;
    public int marginEnd;
    public int offsetX;
    public int offsetY;
    public float shadowDelta;
    public float bottomLine;
    public float topLine;
    public float highlightHeight;

    /**
     * Both layouts must be set, or the text path returns without drawing anything.
     */
    public StaticLayout textLayout;
    public StaticLayout outlineLayout;

    public CaptionPainter(Context context) {
        final TypedArray attributes =
                context.obtainStyledAttributes(
                        /* set= */ null,
                        new int[] {android.R.attr.lineSpacingExtra, android.R.attr.lineSpacingMultiplier},
                        /* defStyleAttr= */ 0,
                        /* defStyleRes= */ 0);
        lineSpacingExtra = attributes.getDimensionPixelSize(0, 0);
        lineSpacingMultiplier = attributes.getFloat(1, 1);
        attributes.recycle();
        float density = context.getResources().getDisplayMetrics().densityDpi;
        // Density is measured against DENSITY_DEFAULT (160 dpi). At 480 dpi this gives 2*480/160 =
        // 6 px, and at 240 dpi it gives 3 px.
        strokeWidth = Math.round((2 * density) / DisplayMetrics.DENSITY_DEFAULT);
        shadowRadius = strokeWidth;
        shadowOffset = shadowRadius;

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setSubpixelText(true);

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);
    }

    public final void draw(Canvas canvas, boolean isRenderingEnabled) {
        if (isRenderingEnabled) {

            // Render the subtitle.
            Layout subtitleLayout = textLayout;
            Layout strokeLayout = outlineLayout;
            // This return happens before save, so there is no canvas state to restore.
            if (subtitleLayout == null || strokeLayout == null) {
                return;
            }
            // The save count lets restoreToCount undo the translate, even after the layouts have
            // drawn.
            int saveCount = canvas.save();
            canvas.translate(offsetX, offsetY);

            // A fully transparent background is skipped. Otherwise the rectangle reaches
            // backgroundPadding beyond each side of the layout and covers its full height.
            if (Color.alpha(backgroundColor) > 0) {
                Paint backgroundPaint = this.backgroundPaint;
                backgroundPaint.setColor(backgroundColor);
                canvas.drawRect(
                        -backgroundPadding,
                        0,
                        subtitleLayout.getWidth() + backgroundPadding,
                        subtitleLayout.getHeight(),
                        backgroundPaint);
            }

            // Edge type 1 draws a stroked outline, 2 a drop shadow, 3 and 4 two opposed shadows.
            int edgeType = this.edgeType;
            TextPaint textPaint = this.textPaint;
            // The outline is stroked in edgeColor first, and the plain fill is drawn over it
            // afterwards.
            if (edgeType == CaptionStyleCompat.EDGE_TYPE_OUTLINE) {
                textPaint.setStrokeJoin(Paint.Join.ROUND);
                textPaint.setStrokeWidth(strokeWidth);
                textPaint.setColor(edgeColor);
                textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                strokeLayout.draw(canvas);
            } else {
                float shadowRadius = this.shadowRadius;
                if (edgeType == CaptionStyleCompat.EDGE_TYPE_DROP_SHADOW) {
                    float shadowOffset = this.shadowOffset;
                    // The shadow is only set here and takes effect when subtitleLayout draws
                    // below, shifted right and down by shadowOffset.
                    textPaint.setShadowLayer(shadowRadius, shadowOffset, shadowOffset, edgeColor);
                } else if (edgeType == CaptionStyleCompat.EDGE_TYPE_RAISED
                        || edgeType == CaptionStyleCompat.EDGE_TYPE_DEPRESSED) {
                    // Raised puts a white shadow up-left and the edge color down-right; depressed
                    // swaps the two. The outline layout is drawn with the upper shadow, and the
                    // main text then takes the lower one. The offset is half the radius, so a 6 px
                    // radius gives 3 px.
                    boolean raised = edgeType == CaptionStyleCompat.EDGE_TYPE_RAISED;
                    int colorUp = raised ? Color.WHITE : edgeColor;
                    int colorDown = raised ? edgeColor : Color.WHITE;
                    float offset = shadowRadius / 2;
                    textPaint.setColor(textColor);
                    textPaint.setStyle(Paint.Style.FILL);
                    textPaint.setShadowLayer(shadowRadius, -offset, -offset, colorUp);
                    strokeLayout.draw(canvas);
                    textPaint.setShadowLayer(shadowRadius, offset, offset, colorDown);
                }
            }

            textPaint.setColor(textColor);
            textPaint.setStyle(Paint.Style.FILL);
            subtitleLayout.draw(canvas);
            // Clearing the shadow stops the next draw from inheriting it.
            textPaint.setShadowLayer(0, 0, 0, 0);
            canvas.restoreToCount(saveCount);
        } else { // Render the bitmap.
            Objects.requireNonNull(bounds);
            Objects.requireNonNull(bitmap);
            // A null src draws the whole bitmap, scaled with filtering to fill bounds.
            canvas.drawBitmap(bitmap, /* src= */ null, bounds, bitmapPaint);
        }
    }
}
