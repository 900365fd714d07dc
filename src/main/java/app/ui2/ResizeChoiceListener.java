/*
 * Saves a choice from a list dialog to preferences and applies it to the current player view. Kind
 * 0 sets the subtitle size, and other kinds set the video resize mode. values maps each dialog
 * index to the stored number, so its order must match the dialog's items.
 */
package app.ui2;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.TypedValue;

import androidx.media3.ui.PlayerView;
import androidx.media3.ui.SubtitleView;

import com.garudaplayer.pro.MainActivity;

public final class ResizeChoiceListener implements DialogInterface.OnClickListener {
  public final int kind;
  public final MainActivity activity;
  public final int[] values;

  public ResizeChoiceListener(MainActivity activity, int[] values, int kind) {
    this.kind = kind;
    this.activity = activity;
    this.values = values;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    switch (kind) {
      case 0: {
        MainActivity activity = this.activity;
        SharedPreferences.Editor edit = activity.prefs.edit();
        int[] values = this.values;
        // apply writes in the background, and the preference is kept even when no player view
        // exists yet.
        edit.putInt("subtitle_size", values[which]).apply();
        PlayerView playerView = activity.playerView;
        if (playerView != null && playerView.getSubtitleView() != null) {
          SubtitleView subtitleView = activity.playerView.getSubtitleView();
          float size = (float) values[which];
          // In sp, so the size follows the user's font scale.
          subtitleView.setFixedTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
        break;
      }
      default:
        MainActivity activity = this.activity;
        SharedPreferences.Editor edit = activity.prefs.edit();
        int[] values = this.values;
        edit.putInt("video_resize", values[which]).apply();
        PlayerView playerView = activity.playerView;
        if (playerView != null) {
          playerView.setResizeMode(values[which]);
        }
        // Only this branch dismisses the dialog; the subtitle branch leaves it open.
        dialog.dismiss();
        break;
    }
  }
}
