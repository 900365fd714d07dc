/*
 * On each click, audio moves to the next multiview screen, the other screens are muted and the
 * button names the audible screen.
 */
package app.ui2;

import android.view.View;
import android.widget.Button;

import androidx.media3.exoplayer.ExoPlayer;

public final class ScreenCycleClick implements View.OnClickListener {
	public final MultiViewPanel owner;
	public final int screenCount;
	public final Button screenButton;

	public ScreenCycleClick(MultiViewPanel owner, int screenCount, Button screenButton) {
		this.owner = owner; this.screenCount = screenCount; this.screenButton = screenButton;
	}

	@Override
	public final void onClick(View view) {
		MultiViewPanel panel = owner;
		// The index wraps around: with 4 screens, index 3 moves to 0 and the label reads "Audio:
		// screen 1".
		panel.selectedIndex = (panel.selectedIndex + 1) % screenCount;
		for (int i = 0; i < screenCount; ++i) {
            ExoPlayer player = panel.players[i];
			// Empty slots are skipped.
			if (player != null) {
				player.setVolume(i == panel.selectedIndex ? 1.0f : 0.0f);
			}
		}
		String label = panel.localize("Audio: screen " + (panel.selectedIndex + 1));
		screenButton.setText(label);
	}
}
