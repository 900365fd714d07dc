/*
 * Runs one of three jobs chosen by the mode given at construction, with fields typed as Object so
 * each mode can cast them to what it needs. Mode 0 runs off the UI thread: it loads guide entries
 * for a channel from a Playlist, then posts a mode 1 GuideRunnable to the UI thread, or a
 * BackgroundTask with code 6 if loading throws. Mode 1 swaps the loading text for either a message
 * or a selectable list of entries, filtered to one day at a time for archive viewing. Any other
 * mode forwards a media load error to an analytics collector.
 */
package app.ui2;

import android.graphics.Color;
import android.util.Pair;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import app.ui.BackgroundTask;

import com.garudaplayer.pro.MainActivity;

import androidx.media3.exoplayer.source.MediaSource.MediaPeriodId;
import androidx.media3.exoplayer.source.LoadEventInfo;
import androidx.media3.exoplayer.source.MediaLoadData;
import app.player.ForwardingEventListener;
import androidx.media3.exoplayer.analytics.AnalyticsCollector;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.TreeMap;

public final class GuideRunnable implements Runnable {
	public final Object activity;
	public final Object items;
	public final Object channel;
	public final Object container;
	public final Object textView;
	public final boolean archive;

	/**
	 * Builds the UI-thread step; mode 0 creates it once the entries have loaded, passing the same
	 * container, text view, channel and archive flag along.
	 */
	public GuideRunnable(MainActivity activity, LinearLayout container, TextView textView, List items, Channel channel, boolean archive) {
		mode=1;
		this.activity=activity;this.container=container;this.textView=textView;this.items=items;this.channel=channel;this.archive=archive;
	}
	public final void run() {
		switch (mode) {
			case 0: {
				// Loads the guide in the background, then shows it on the UI thread
				Playlist playlist = ((Playlist)items);
				Channel channel = ((Channel) this.channel);
				LinearLayout container = ((LinearLayout) this.container);
				TextView textView = ((TextView) this.textView);
				boolean archive = this.archive;
				MainActivity activity = ((MainActivity)this.activity);
				try {
					// Any exception here, not only IOException, sends the BackgroundTask with code
					// 6 instead of the result.
					List items = playlist.loadEpg(channel);
					activity.postToUi(new GuideRunnable(activity, container, textView, items, channel, archive));
				} catch (Exception throwable) {
					activity.postToUi(new BackgroundTask(activity, container, textView, 6));
				}
				break;
			}
			case 1: {
				MainActivity activity = ((MainActivity)this.activity);
				// Only show the result if the user is still on the same screen
				if (activity.contentLayout==(LinearLayout)this.container && activity.screen.equals("Live TV")) {
					// Removes the loading text only after the screen check passes, so a stale
					// result leaves the current screen untouched.
					activity.contentLayout.removeView((TextView)this.textView);
					List items = ((List)this.items);
					if (items.isEmpty()) activity.contentLayout.addView(activity.createText("Your provider has no guide listings for this channel.", 14, MainActivity.mutedColor));
					else {
						Channel channel = ((Channel) this.channel);
						// Takes the archive depth, the current time in seconds and the device time
						// zone; the TreeMap keeps the day keys in sorted order.
						TreeMap programmesByDay = ApiClient.groupByDate(items, channel.archiveDays, System.currentTimeMillis()/1000L, TimeZone.getDefault());
						boolean archive = this.archive;
						// A non-archive request always shows the full list; an archive request
						// with no grouped days falls through to the no-replay message.
						if (!archive||!programmesByDay.isEmpty()) {
							// A copy, so clearing it for archive mode leaves items intact; the
							// adapter, click listener and day listener all share this one list.
							ArrayList watchable = new ArrayList(items);
							Spinner daySpinner = new Spinner(activity);
							ArrayList days = new ArrayList(programmesByDay.keySet());
							if (archive) {
								activity.contentLayout.addView(activity.createText(ApiClient.translate(activity.language, "Available archive")+": "+channel.archiveDays+" "+ApiClient.translate(activity.language, "days"), 14, MainActivity.accentColor));
								daySpinner.setContentDescription(ApiClient.translate(activity.language, "Choose day"));
								daySpinner.setAdapter(new ArrayAdapter(activity, android.R.layout.simple_spinner_dropdown_item, days));
								activity.contentLayout.addView(daySpinner);
								watchable.clear();
								// The map is non-empty here, so days has at least one key and the
								// first (lowest) day is shown initially.
								watchable.addAll((Collection)programmesByDay.get(days.get(0)));
							}
							ListView listView = new ListView(activity);
							listView.setDividerHeight(activity.dp(6));
							listView.setSelector(activity.roundedBox(Color.argb(45, 231, 187, 88), MainActivity.accentColor, 6));
							listView.setDrawSelectorOnTop(true);
							listView.setClipChildren(false);
							listView.setClipToPadding(false);
							listView.setPadding(activity.dp(8), activity.dp(8), activity.dp(8), activity.dp(8));
							listView.setOnItemSelectedListener(new SelectionHighlighter());
							// Height 0 with weight 1 makes the list fill the space left below the
							// text and spinner.
							activity.contentLayout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
							SimpleDateFormat dayTimeFormat = new SimpleDateFormat("EEE dd MMM · HH:mm", Locale.getDefault());
							SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
							listView.setAdapter(new EpgAdapter(activity, watchable, channel, dayTimeFormat, timeFormat));
							listView.setOnItemClickListener(new ChannelPickListener(activity, channel, watchable));
							if (archive) {
								// Gets the shared list and the list view, so picking a day can
								// refill the entries the adapter shows.
								daySpinner.setOnItemSelectedListener(new GroupSelectionListener(watchable, programmesByDay, days, listView));
							}
							// Select the first programme that has not ended yet
							long nowSeconds = System.currentTimeMillis()/1000L;
							int i = 0;
							while (i < watchable.size()) {
								if (((EpgEntry)watchable.get(i)).endTime > nowSeconds) break;
								i++;
							}
							// If every entry has ended, for example end times 100 and 200 with now
							// at 300, i reaches 2 and selection falls back to the first entry.
							if (i >= watchable.size()) i=0;
							listView.setSelection(i);
							// In archive mode focus starts on the day spinner so a day is chosen
							// before a programme.
							if (archive) daySpinner.requestFocus();
							else listView.requestFocus();
						} else
							activity.contentLayout.addView(activity.createText("Your provider returned no replayable programmes for this channel.", 14, MainActivity.mutedColor));
					}
				}
				break;
			}
			default: {
				// Other modes reuse the fields as a ForwardingEventListener, a Pair of Integer and
				// MediaPeriodId, a LoadEventInfo, a MediaLoadData and an IOException.
				AnalyticsCollector eventListener = ((ForwardingEventListener)this.activity).mediaSourceList.eventListener;
				Pair pair = ((Pair)this.items);
				// The archive field carries the final wasCanceled argument of onLoadError.
				eventListener.onLoadError((Integer)pair.first, (MediaPeriodId)pair.second, (LoadEventInfo)this.channel, (MediaLoadData)this.container, (IOException)this.textView, this.archive);
				break;
			}
		}
	}

	public final int mode;
	/**
	 * General constructor; for mode 0, items must be a Playlist and activity a MainActivity, or
	 * the casts in run fail.
	 */
	public GuideRunnable(Object activity, Object items, Object channel, Object container, Object textView, boolean archive, int mode) {
		this.mode=mode;
		this.activity=activity;this.items=items;this.channel=channel;this.container=container;this.textView=textView;this.archive=archive;
	}
}
