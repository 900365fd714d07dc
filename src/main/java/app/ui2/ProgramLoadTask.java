/*
 * Loads one channel's programme guide in the background and groups it by day, limited to the
 * channel's archive days. The result goes to EpgSpinnerUpdate on the UI thread, which rechecks
 * container, player and tag before it draws. titleView serves as that task's loading view and
 * statusView as its message view.
 */
package app.ui2;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.media3.exoplayer.ExoPlayer;

import com.garudaplayer.pro.MainActivity;

import java.util.List;
import java.util.TimeZone;
import java.util.TreeMap;

public final class ProgramLoadTask implements Runnable { public final MainActivity activity; public final Playlist provider; public final Channel channel; public final LinearLayout container; public final ExoPlayer player; public final LinearLayout spinnerHolder; public final Object tag; public final TextView titleView; public final TextView statusView;
public ProgramLoadTask(MainActivity activity, Playlist provider, Channel channel, LinearLayout container,
ExoPlayer player, LinearLayout spinnerHolder, Object tag, TextView titleView, TextView statusView){
this.activity = activity; this.provider = provider; this.channel = channel; this.container = container;
this.player = player; this.spinnerHolder = spinnerHolder; this.tag = tag; this.titleView = titleView; this.statusView = statusView;
}
@Override public void run() {
// Any failure in loading or grouping posts BackgroundTask with kind 4 instead of the guide.
try {
List<EpgEntry> programs = provider.loadEpg(channel);
// The current time is passed in epoch seconds and grouping uses the device's default time zone.
TreeMap<String, List<EpgEntry>> grouped = ApiClient.groupByDate(programs, channel.archiveDays,
    System.currentTimeMillis() / 1000L, TimeZone.getDefault());
activity.postToUi(new EpgSpinnerUpdate(activity, container, player, spinnerHolder, tag, titleView, grouped, channel, provider, statusView));
} catch (Exception e) { activity.postToUi(new BackgroundTask(activity, container, spinnerHolder, tag, titleView, 4)); }
}
}
