/*
 * Shows a playback error on a multiview screen's button, as "Screen 2 · <message>", while the
 * panel's active flag is unset.
 */
package app.ui2;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

public final class PlayerStatusListener implements Player.Listener {
	public final MultiViewPanel owner;
	public final int screenIndex;
	public final ExoPlayer player;

	public PlayerStatusListener(MultiViewPanel owner, int screenIndex, ExoPlayer player) {
		this.owner = owner; this.screenIndex = screenIndex; this.player = player;
	}

	@Override
	public final void onPlayerError(PlaybackException error) {
        MultiViewPanel panel = owner;
		if (!panel.active) {
            ExoPlayer[] players = panel.players;
			int index = screenIndex;
			// Errors from a player no longer in this slot, such as one replaced by a new channel
			// pick, are ignored.
			if (players[index] == player) {
				panel.screenButtons[index].setText(panel.localize("Screen " + (index + 1)) + " · " + ApiClient.errorMessage(error));
			}
		}
	}
}
