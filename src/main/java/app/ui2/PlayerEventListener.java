/*
 * Keeps the video layout and the status text in step with one player. Events are ignored once the
 * activity has switched to a different player instance.
 */
package app.ui2;

import android.widget.TextView;

import com.garudaplayer.pro.MainActivity;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.VideoSize;

public final class PlayerEventListener implements Player.Listener {
  public final Player player;
  public final TextView statusView;
  public final AspectRatioLayout videoView;
  public final MainActivity activity;

  public PlayerEventListener(
      MainActivity activity,
      Player player,
      TextView statusView,
      AspectRatioLayout videoView) {
    this.activity = activity;
    this.player = player;
    this.statusView = statusView;
    this.videoView = videoView;
  }

  @Override
  public final void onVideoSizeChanged(VideoSize size) {
    MainActivity activity = this.activity;
    if (activity.player == this.player) {
      int height = size.height;
      if (height > 0) {
        // The display ratio includes the pixel aspect, so 1440x1080 with a pixel ratio of 1.333
        // gives about 1.78. Zero height is skipped above, non-finite or non-positive ratios are
        // skipped here, and changes under 0.001 don't trigger a relayout.
        float ratio = size.width * size.pixelWidthHeightRatio / height;
        AspectRatioLayout layout = this.videoView;
        if (Float.isFinite(ratio) && ratio > 0 && Math.abs(layout.aspectRatio - ratio) > 0.001f) {
          layout.aspectRatio = ratio;
          layout.requestLayout();
        }
      }
    }
  }

  @Override
  public final void onPlayerError(PlaybackException error) {
    final MainActivity activity = this.activity;
    // Errors are shown only on the Live preview screen, as a translated message.
    if (activity.player == this.player && activity.screen.equals("Live preview")) {
      statusView.setText(
          ApiClient.translate(
              activity.language, ApiClient.errorMessage(error)));
    }
  }

  @Override
  public final void onPlaybackStateChanged(int state) {
    MainActivity activity = this.activity;
    if (activity.player == this.player && state == Player.STATE_READY) {
      // Reaching the ready state clears any earlier error text.
      statusView.setText("");
    }
  }
}
