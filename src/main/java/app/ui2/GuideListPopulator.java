/*
 * Fills the guide list for the day picked in the spinner. The day is looked up in dayOptions, its
 * programmes are taken from programsByChannel, and each becomes a button labelled with its start
 * time and title. A tap runs BackgroundTask mode 1, which builds a catch-up channel from that
 * programme.
 */
package app.ui2;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.garudaplayer.pro.MainActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

public final class GuideListPopulator implements Runnable {
	public final MainActivity activity;
	public final LinearLayout container;
	public final TreeMap programsByChannel;
	public final ArrayList dayOptions;
	public final Spinner daySpinner;
	public final Channel channel;
	public final Playlist resolver;
	public final TextView titleView;

	public GuideListPopulator(MainActivity activity, LinearLayout container, TreeMap programsByChannel, ArrayList dayOptions, Spinner daySpinner, Channel channel, Playlist resolver, TextView titleView) {
		this.activity = activity; this.container = container; this.programsByChannel = programsByChannel; this.dayOptions = dayOptions; this.daySpinner = daySpinner; this.channel = channel; this.resolver = resolver; this.titleView = titleView;
	}

	@Override
	public final void run() {
		MainActivity activity = this.activity;
		// The container is cleared first, so each run replaces the previous day's buttons.
		ViewGroup container = this.container; container.removeAllViews();
		DateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
		int dayPosition = daySpinner.getSelectedItemPosition();
		// getSelectedItemPosition returns -1 when nothing is selected, and Math.max maps that to
		// the first day.
		Object key = dayOptions.get(Math.max(0, dayPosition));
		List programmes = (List) programsByChannel.get(key);
		for (Object entry : programmes) {
			EpgEntry programme = (EpgEntry) entry;
			// startTime is in seconds. The cast makes the multiply happen in long: 1700000000 s
			// gives 1700000000000 ms, which would overflow an int.
			long millis = (long) programme.startTime * 1000;
			String label = format.format(new Date(millis)) + " · " + programme.title;
			TextView title = this.titleView;
			Channel channel = this.channel;
			Playlist resolver = this.resolver;
			// Arguments follow mode 1's slots: the channel as dialog, the programme as provider,
			// resolver as payload and the title view as view.
			container.addView(activity.createButton(label, false, new BackgroundTask(activity, channel, programme, resolver, title, 1)));
		}
	}
}
