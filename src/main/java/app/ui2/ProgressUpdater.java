/*
 * Applies one progress step to a loading dialog: the bar, a percent label such as "40%" and a
 * translated status message.
 */
package app.ui2;

import android.app.AlertDialog;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garudaplayer.pro.MainActivity;

public final class ProgressUpdater implements Runnable {
	public final MainActivity activity;
	public final AlertDialog dialog;
	public final ProgressBar bar;
	public final int percent;
	public final TextView percentLabel;
	public final TextView statusLabel;
	public final String message;

	public ProgressUpdater(MainActivity activity, AlertDialog dialog, ProgressBar bar, int percent, TextView percentLabel, TextView statusLabel, String message) {
		this.activity = activity; this.dialog = dialog; this.bar = bar; this.percent = percent; this.percentLabel = percentLabel; this.statusLabel = statusLabel; this.message = message;
	}

	@Override
	public final void run() {
		// Steps that arrive after the dialog has closed change nothing.
		if (dialog.isShowing()) {
			// The true argument animates the bar to the new value.
			bar.setProgress(percent, true);
			percentLabel.setText(percent + "%");
			statusLabel.setText(ApiClient.translate(activity.language, message));
		}
	}
}
