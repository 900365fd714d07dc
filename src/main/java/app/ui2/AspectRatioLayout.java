/*
 * Sizes a frame layout so its height follows from its measured width and aspectRatio: for example,
 * width 1920 with ratio 1.7778 gives height 1080.
 */
package app.ui2;

import android.content.Context;
import android.widget.FrameLayout;

public final class AspectRatioLayout extends FrameLayout {
  public float aspectRatio;

  public AspectRatioLayout(Context context) {
    super(context);
  }

  @Override
  public void onMeasure(int widthSpec, int heightSpec) {
    int width = MeasureSpec.getSize(widthSpec);
    // The height is at least 1 pixel and is passed as EXACTLY, so children always get that fixed
    // height.
    int height = Math.max(1, Math.round(width / aspectRatio));
    super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
  }
}
