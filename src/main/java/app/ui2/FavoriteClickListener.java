/*
 * Toggles a channel's favourite state when the star button is clicked, then redraws the button
 * from the new state.
 */
package app.ui2;

import android.view.View;
import android.widget.ImageButton;

import com.garudaplayer.pro.MainActivity;
import com.garudaplayer.pro.R;

public final class FavoriteClickListener implements View.OnClickListener {
  public final int mode;
  public final MainActivity activity;
  public final Channel channel;
  public final ImageButton button;

  public FavoriteClickListener(MainActivity activity, Channel channel, ImageButton button, int mode) {
    this.mode = mode;
    this.activity = activity;
    this.channel = channel;
    this.button = button;
  }

  @Override
  public void onClick(View view) {
    // Drawable resource ids for the starred and unstarred icons
    switch (mode) {
      default:
        // The button state is read back through isFavorite after the toggle, not flipped locally,
        // so selection and icon always match the activity's stored state.
        activity.toggleFavorite(channel);
        button.setSelected(activity.isFavorite(channel));
        button.setImageResource(activity.isFavorite(channel)
            ? R.drawable.favorite_on
            : R.drawable.favorite_off);
        break;
      // Mode 1 runs the same steps as every other mode.
      case 1:
        activity.toggleFavorite(channel);
        button.setSelected(activity.isFavorite(channel));
        button.setImageResource(activity.isFavorite(channel)
            ? R.drawable.favorite_on
            : R.drawable.favorite_off);
        break;
    }
  }
}
