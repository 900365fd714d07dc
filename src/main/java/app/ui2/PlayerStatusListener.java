package app.ui2;

import androidx.media3.exoplayer.ExoPlayer;

import r.E_2;
import r.I_2;
import y.z_2;

/**
 * Shows a player error on its screen button, for example "Screen 2 · " plus the message.
 */
public final class PlayerStatusListener implements I_2 {
	// Fields
	public final MultiViewPanel owner;
	public final int screenIndex;
	public final z_2 player;

	// Constructor
	
	public PlayerStatusListener(MultiViewPanel owner, int screenIndex, z_2 player) {
		this.owner = owner; this.screenIndex = screenIndex; this.player = player;
	}

	// Callback
	
	@Override
	public final void F(E_2 e) {
        MultiViewPanel panel = owner;
		if (!panel.active) {
            ExoPlayer[] players = panel.players;
			int index = screenIndex;
			// Only while this player still fills the slot, so a replaced player's late error is
			// ignored.
			if (players[index] == player) {
				panel.screenButtons[index].setText(panel.localize("Screen " + (index + 1)) + " · " + ApiClient.errorMessage(e));
			}
		}
	}
}
