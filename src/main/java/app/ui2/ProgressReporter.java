/*
 * Turns raw progress reports into throttled updates for a loading dialog. Progress is rescaled to
 * 0 to 90 and never goes backwards. An update is posted to the UI thread only when the shown value
 * grows or at least 150 ms have passed. The one-element arrays keep the last shown value and time
 * between calls.
 */
package app.ui2;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garudaplayer.pro.MainActivity;

public final class ProgressReporter implements StatusCallback {
    public final MainActivity activity;
    public final int[] lastUpdateProgress;
    public final long[] lastUpdateMs;
    public final AlertDialog dialog;
    public final ProgressBar progressBar;
    public final TextView progressText;
    public final TextView detailText;

    public ProgressReporter(MainActivity activity, int[] lastUpdateProgress, long[] lastUpdateMs, AlertDialog dialog, ProgressBar progressBar, TextView progressText, TextView detailText) {
        this.activity = activity;
        this.lastUpdateProgress = lastUpdateProgress;
        this.lastUpdateMs = lastUpdateMs;
        this.dialog = dialog;
        this.progressBar = progressBar;
        this.progressText = progressText;
        this.detailText = detailText;
    }

    @Override
    public final void onResult(int progress, String message) {
        MainActivity mainActivity = this.activity;
        int lastProgress = this.lastUpdateProgress[0];
        // An input of 98 maps to 90, and anything larger is capped at 90; for example, 49 gives 49
        // times 90 over 98, which is 45.
        int scaled = Math.min(90, (progress * 90) / 98);
        int shown = Math.max(lastProgress, scaled);
        long now = SystemClock.elapsedRealtime();
        // Only update the UI when progress moved or 150 ms have passed
        if (shown == this.lastUpdateProgress[0] && now - this.lastUpdateMs[0] < 150) {
            return;
        }
        this.lastUpdateProgress[0] = shown;
        this.lastUpdateMs[0] = now;
        mainActivity.postToUi(new ProgressUpdater(mainActivity, this.dialog, this.progressBar, shown, this.progressText, this.detailText, message));
    }
}
