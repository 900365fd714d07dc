/*
 * Reacts to a view's focus change by showing or dismissing a key hint. A view that gains focus
 * gets a ViewActionRunnable posted to it, which calls showKeyHint.
 */
package app.ui2;

import android.view.View;

import com.garudaplayer.pro.MainActivity;

import java.util.function.BiConsumer;

public final class FocusStateConsumer implements BiConsumer<View, Boolean> {
  public final int mode;
  public final MainActivity activity;

  public FocusStateConsumer(MainActivity activity, int mode) {
    this.mode = mode;
    this.activity = activity;
  }

  @Override
  public void accept(View view, Boolean focused) {
    switch (mode) {
      case 0:
        // The hint is posted to run after the current focus change is handled. On focus loss it is
        // dismissed only if this view anchors the current hint, so another view's hint stays.
        if (focused) view.post(new ViewActionRunnable(activity, view, 0));
        else if (activity.hintAnchor == view) activity.dismissHint();
        break;
      default:
        if (focused) view.post(new ViewActionRunnable(activity, view, 1));
        else if (activity.hintAnchor == view) activity.dismissHint();
        break;
    }
  }
}
