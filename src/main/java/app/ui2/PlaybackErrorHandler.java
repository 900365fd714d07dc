/*
 * Watches the player for errors while one channel plays and, while the Player screen is showing,
 * opens a dialog with the error text and two choices. Retry and Back to channels each go through a
 * PlaybackErrorListener that keeps this handler and the channel.
 */
package app.ui2;

import android.app.AlertDialog;

import com.garudaplayer.pro.MainActivity;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;

public final class PlaybackErrorHandler implements Player.Listener {
    public final MainActivity activity;
    public final Channel item;

    public PlaybackErrorHandler(MainActivity activity, Channel item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onPlayerError(PlaybackException error) {
        MainActivity mainActivity = this.activity;
        // Errors after the player is gone or after leaving the Player screen are ignored, so no
        // dialog appears over another screen.
        if (mainActivity.player == null || !mainActivity.screen.equals("Player")) {
            return;
        }
        Channel channelInfo = this.item;
        new AlertDialog.Builder(mainActivity).setTitle(ApiClient.translate(mainActivity.language, "Stream playback error")).setMessage(ApiClient.errorMessage(error)).setPositiveButton(ApiClient.translate(mainActivity.language, "Retry"), new PlaybackErrorListener(this, channelInfo, 0)).setNegativeButton(ApiClient.translate(mainActivity.language, "Back to channels"), new PlaybackErrorListener(this, channelInfo, 1)).show();
    }
}
