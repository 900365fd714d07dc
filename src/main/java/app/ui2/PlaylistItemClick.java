/*
 * Plays the channel picked for one multiview screen. The picker closes and any player in that slot
 * is released. A new player built for the channel then takes the slot, its view, a label and a
 * status listener before it starts.
 */
package app.ui2;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import java.util.ArrayList;

public final class PlaylistItemClick implements AdapterView.OnItemClickListener {
	public final MultiViewPanel owner;
	public final ArrayList channels;
	public final int screenIndex;

	public PlaylistItemClick(MultiViewPanel owner, ArrayList channels, int screenIndex) {
		this.owner = owner; this.channels = channels; this.screenIndex = screenIndex;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MultiViewPanel panel = owner;
		Channel selectedChannel = (Channel) channels.get(position);
		panel.channelDialog.dismiss();
		// The dialog closes in any case, but the screen changes only while the panel's active flag
		// is unset.
		if (!panel.active) {
			int index = screenIndex;
			ExoPlayer[] players = panel.players;
			PlayerView[] playerViews = panel.playerViews;
			if (players[index] != null) {
				// The view is detached from the old player before it is released, and the slot is
				// refilled after.
				playerViews[index].setPlayer(null);
								players[index].release();
			}
			ExoPlayer newPlayer = ApiClient.createPlayer(panel.activity, selectedChannel).build();
			players[index] = newPlayer;
			playerViews[index].setPlayer(newPlayer);
			// Only the screen selected for audio is heard: with selectedIndex 1, screen 1 gets
			// volume 1 and every other screen gets 0.
			newPlayer.setVolume((float) (index == panel.selectedIndex ? 1 : 0));
			Button[] screenButtons = panel.screenButtons;
			TextView textView = screenButtons[index];
			String label = selectedChannel.title;
			textView.setText(label);
			screenButtons[index].setContentDescription(panel.localize("Screen " + (index + 1)) + " · " + label);
			// The listener holds this player, so it can tell when the slot later holds another
			// one.
			PlayerStatusListener listener = new PlayerStatusListener(panel, index, newPlayer);
			newPlayer.addListener(listener);
			newPlayer.setMediaItem(MediaItem.fromUri(selectedChannel.url));
			newPlayer.prepare();
			newPlayer.play();
		}
	}
}
