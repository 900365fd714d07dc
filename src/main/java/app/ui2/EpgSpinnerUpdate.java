/*
 * Builds the day picker and guide list on the UI thread from the grouped programmes that
 * ProgramLoadTask loaded. It first drops the result when the screen has changed since the load
 * began. Otherwise it swaps the loading text for a Spinner of days and a column that
 * GuideListPopulator fills.
 */
package app.ui2;

import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.media3.exoplayer.ExoPlayer;

import com.garudaplayer.pro.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public final class EpgSpinnerUpdate implements Runnable { public final MainActivity activity; public final LinearLayout container; public final ExoPlayer player; public final LinearLayout layout; public final Object tag; public final TextView loadingView; public final TreeMap<String, List<EpgEntry>> programmes; public final Channel channel; public final Playlist provider; public final TextView messageView;
public EpgSpinnerUpdate(MainActivity activity, LinearLayout container, ExoPlayer player, LinearLayout layout, Object tag, TextView loadingView, TreeMap<String, List<EpgEntry>> programmes, Channel channel, Playlist provider, TextView messageView){
this.activity = activity; this.container = container; this.player = player; this.layout = layout; this.tag = tag; this.loadingView = loadingView; this.programmes = programmes; this.channel = channel; this.provider = provider; this.messageView = messageView;
}
@Override public void run(){
// A changed root, player or layout tag means the user has moved on, so these views must not be
// edited.
if(activity.rootLayout != container || activity.player != player || layout.getTag() != tag || (!activity.screen.equals("Live preview") && activity.previewContainer != container)) return;
layout.removeView(loadingView);
// The loading text is already removed, so only this message is left.
if(programmes.isEmpty()){ layout.addView(activity.createText("Your provider returned no replayable programmes for this channel.", 14, MainActivity.mutedColor)); return; }
// The TreeMap keeps the keys in sorted order, so the days list in that order.
final ArrayList<String> days = new ArrayList<>(programmes.keySet());
Spinner spinner = new Spinner(activity); spinner.setContentDescription(ApiClient.translate(activity.language, "Choose day"));
spinner.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item, days)); layout.addView(spinner);
LinearLayout lists = activity.createColumn(); layout.addView(lists);
GuideListPopulator populate = new GuideListPopulator(activity, lists, programmes, days, spinner, channel, provider, messageView);
// Changing the day reruns the populator, and the direct call fills the list for the first selected
// day, since no selection event has fired yet.
spinner.setOnItemSelectedListener(new RunnableSelectionListener(populate)); populate.run();
if(activity.screen.equals("Live preview")) spinner.requestFocus();
}
}
