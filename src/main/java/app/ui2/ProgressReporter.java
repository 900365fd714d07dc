package app.ui2;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garudaplayer.pro.MainActivity;

/**
 * Turns loader progress reports into throttled progress-bar updates. The one-element arrays hold
 * state shared across calls.
 */
public final class ProgressReporter implements StatusCallback {
    public final MainActivity activity;
    public final int[] lastUpdateProgress;
    public final long[] lastUpdateMs;
    public final AlertDialog progress;
    public final ProgressBar progressBar;
    public final TextView progressText;
    public final TextView detailText;

    public ProgressReporter(MainActivity mainActivity, int[] iArr, long[] jArr, AlertDialog alertDialog, ProgressBar progressBar, TextView textView, TextView detailText) {
        this.activity = mainActivity;
        this.lastUpdateProgress = iArr;
        this.lastUpdateMs = jArr;
        this.progress = alertDialog;
        this.progressBar = progressBar;
        this.progressText = textView;
        this.detailText = detailText;
    }

    @Override
    public final void onResult(int progress, String msg) {
        MainActivity mainActivity = this.activity;
        int i = this.lastUpdateProgress[0];
        // Maps 0..98 onto 0..90 and caps at 90: 49 gives 45, 98 and 100 both give 90.
        int min = Math.min(90, (progress * 90) / 98);
        // Taking the max keeps the bar from moving backwards, also when a report is lower or
        // negative.
        int max = Math.max(i, min);
        long elapsedRealtime = SystemClock.elapsedRealtime();
        // Only update the UI when progress moved or 150 ms have passed
        if (max == this.lastUpdateProgress[0] && elapsedRealtime - this.lastUpdateMs[0] < 150) {
            return;
        }
        // The time is recorded only when an update is posted, so the 150 ms counts from the last
        // shown update.
        this.lastUpdateProgress[0] = max;
        this.lastUpdateMs[0] = elapsedRealtime;
        // Views are changed through postToUi, never directly here.
        mainActivity.postToUi(new ProgressUpdater(mainActivity, this.progress, this.progressBar, max, this.progressText, this.detailText, msg));
    }
}
