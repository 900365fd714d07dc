package app.ui2;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.garudaplayer.pro.MainActivity;

import java.util.function.IntConsumer;

/**
 * Passes progress on to a progress bar and its label; the update is posted to
 * the UI thread before it touches the views.
 */
public final class ProgressConsumer implements IntConsumer {

    public final MainActivity activity;
    public final ProgressBar progressBar;
    public final TextView percentView;

    public ProgressConsumer(MainActivity activity, ProgressBar progressBar, TextView percentView) {
        this.activity = activity;
        this.progressBar = progressBar;
        this.percentView = percentView;
    }

    @Override
    public void accept(int percent) {
        // May be called from any thread. The views are only touched once the update runs on the UI
        // thread.
        activity.postToUi(new PercentUpdateTask(progressBar, percent, percentView, 0));
    }
}
