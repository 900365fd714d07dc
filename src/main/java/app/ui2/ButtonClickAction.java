package app.ui2;

import android.view.View;

import app.ui.PlaybackSpeedAdapter;
import app.ui.PlayerControls;

/**
 * Modes 0 and 1 focus screen button index and open its channel picker. Other modes treat target as
 * a PlaybackSpeedAdapter and pick playbackSpeeds[index].
 */
public final class ButtonClickAction implements View.OnClickListener {
	public final int mode;
	public final Object target;
	public final int index;

	public ButtonClickAction(int index, int mode, Object target) {
		this.mode = mode; this.target = target; this.index = index;
	}

	@Override
	public final void onClick(View view) {
        switch (mode) {
            case 0 -> {
                MultiViewPanel panel = (MultiViewPanel) target;
                panel.screenButtons[index].requestFocus();
                panel.showChannelPicker(index);
            }
            case 1 -> {
                MultiViewPanel panel = (MultiViewPanel) target;
                panel.screenButtons[index].requestFocus();
                panel.showChannelPicker(index);
            }
            default -> {
                PlaybackSpeedAdapter adapter = (PlaybackSpeedAdapter) target;
                PlayerControls controls = adapter.controls;
                // Choosing the selected speed again skips setPlaybackSpeed. The window is dismissed
                // either way.
                if (index != adapter.selectedIndex) {
                    PlayerControls.setPlaybackSpeed(controls, adapter.playbackSpeeds[index]);
                }
                controls.settingsWindow.dismiss();
            }
        }
	}
}
