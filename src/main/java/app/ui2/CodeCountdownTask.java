/*
 * Updates a dialog label once a second with the time left until a code deadline, formatted as
 * mm:ss, and switches to a translated expiry message once that time runs out. Each run reposts the
 * same instance on the main handler, and the loop stops as soon as the dialog is no longer
 * showing.
 */
package app.ui2;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.widget.TextView;

import com.garudaplayer.pro.MainActivity;

import java.util.Locale;

public final class CodeCountdownTask implements Runnable {
    public final MainActivity activity;
    /**
     * Only element 0 is read, and it is read again on every tick, so a new value stored there
     * takes effect on the next run.
     */
    public final long[] deadlines;
    public final AlertDialog dialog;
    public final String[] labels;
    public final TextView label;

    public CodeCountdownTask(MainActivity mainActivity, AlertDialog alertDialog, TextView textView, long[] deadlines, String[] labels) {
        activity = mainActivity;
        dialog = alertDialog;
        this.deadlines = deadlines;
        label = textView;
        this.labels = labels;
    }

    @Override
    public final void run() {
        if (!dialog.isShowing()) {
            return;
        }
        long expiry = deadlines[0];
        String text;
        // A deadline of zero or less leaves the label unchanged, but the task still reschedules
        // itself.
        if (expiry > 0) {
            // The time rounds up to whole seconds. With 1500 ms left, (1500+999)/1000 gives 2, so
            // 00:00 is never shown before the code expires.
            long seconds = Math.max(0L, ((expiry - SystemClock.elapsedRealtime()) + 999L) / 1000L);
            if (seconds > 0L) {
                text = labels[0] + "  ·  " + String.format(Locale.ROOT, "%02d:%02d", seconds / 60L, seconds % 60L);
            } else {
                text = ApiClient.translate(activity.language, "Code expired. Create a new code.");
            }
            label.setText(text);
        }
        activity.mainHandler.postDelayed(this, 1000L);
    }
}
