/*
 * Shows the key hint for the given view. Kind 1 and every other kind do the same thing.
 */
package app.ui2;

import android.view.View;

import com.garudaplayer.pro.MainActivity;

public final class ViewActionRunnable implements Runnable {
  public final int kind;
  public final MainActivity activity;
  public final View view;

  public ViewActionRunnable(MainActivity activity, View view, int kind) {
    this.kind = kind;
    this.activity = activity;
    this.view = view;
  }

  @Override
  public void run() {
    switch (kind) {
      default:
        activity.showKeyHint(view);
        break;
      case 1:
        activity.showKeyHint(view);
        break;
    }
  }
}
