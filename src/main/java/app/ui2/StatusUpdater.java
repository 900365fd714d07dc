/*
 * Runs a status step by mode. Mode 0 shows saving progress on savingLabel. Other modes open
 * multiscreen when premium is active, or the activation screen otherwise.
 */
package app.ui2;

import android.widget.TextView;

import com.garudaplayer.pro.MainActivity;

public final class StatusUpdater implements Runnable {
	public final int mode;
	public final MainActivity activity;
	public final int percent;

	public StatusUpdater(MainActivity activity, int percent, int mode) {
		this.mode = mode; this.activity = activity; this.percent = percent;
	}

	@Override
	public final void run() {
		switch (mode) {
			case 0 -> {
				MainActivity activity = this.activity;
				TextView savingLabel = activity.savingLabel;
				// A null savingLabel makes the update do nothing.
				if (savingLabel != null) {
					savingLabel.setText(ApiClient.translate(activity.language, "Saving playlist on this device…") + " " + percent + "%");
				}
			}
			default -> {
				MainActivity activity = this.activity;
				boolean premiumActive = ApiClient.isPremiumActive(activity.activation.isAllowedNow(), activity.activation.status, activity.activation.plan);
				if (!premiumActive) {
					activity.showActivation("Check your paid activation to use multiscreen.");
				} else {
					activity.stopPlayback();
					activity.screen = "Multiscreen";
					// Playback stops before the panel is built. The same int that mode 0 shows as
					// a percentage is passed as MultiViewPanel's third argument.
					activity.playerPool = new MultiViewPanel(activity, activity.channels, percent, new MenuActionRunnable(activity, 3));
				}
			}
		}
	}
}
