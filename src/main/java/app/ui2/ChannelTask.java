/*
 * Runs one of three channel-screen jobs, chosen by taskType. Type 0 loads the guide for a channel
 * and hands the result to activity.postToUi, either as a new type 1 task or, on failure, as a
 * UiActionTask. Type 1 fills the programme list and status line from the loaded entries. Any other
 * type filters a list of group names by the text in a search field and refreshes its adapter.
 */
package app.ui2;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.ui.BackgroundTask;

import com.garudaplayer.pro.MainActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class ChannelTask implements Runnable {
  public final int taskType;
  public final MainActivity activity;
  public final Object data;
  public final Object channel;
  public final Object flags;
  public final Object items;
  public final Object extra;
  public final View view;

  /**
   * Builds the type 1 task that a type 0 task posts. Here items holds the root layout, extra holds
   * the programme list, data holds the loaded entries and view holds the status text.
   */
  public ChannelTask(MainActivity activity, boolean[] guideReplaced, LinearLayout root, Channel item, LinearLayout programmes, List epg, TextView status) {
    taskType = 1;
    this.activity = activity;
    this.flags = guideReplaced;
    this.items = root;
    this.channel = item;
    this.extra = programmes;
    this.data = epg;
    this.view = status;
  }

  public ChannelTask(MainActivity activity, Object data, Object channel, Object flags, Object items, Object extra, View view, int taskType) {
    this.taskType = taskType;
    this.activity = activity;
    this.data = data;
    this.channel = channel;
    this.flags = flags;
    this.items = items;
    this.extra = extra;
    this.view = view;
  }

  @Override
  public void run() {
    switch (taskType) {
      case 1: {
        // Fill the guide only if the same channel is still shown in the same preview
        if (!((boolean[]) flags)[0] && activity.rootLayout == items
            && (activity.screen.equals("Live preview") || activity.previewContainer == items)
            && activity.currentItem == channel) {
          LinearLayout programmes = (LinearLayout) extra;
          programmes.removeAllViews();
          // Entry times are in seconds, so now is seconds and each time is multiplied by 1000
          // before it is formatted as HH:mm.
          long now = System.currentTimeMillis() / 1000L;
          DateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
          int shown = 0;
          for (EpgEntry entry : (List<EpgEntry>) data) {
            // Programmes that have already ended are skipped. A programme ending at now is still
            // shown.
            if (entry.endTime < now) continue;
            // The entry running now, with start at or before now, sets the status text to its
            // title and time range.
            if (entry.startTime <= now) {
              ((TextView) view).setText(entry.title + "\n" + format.format(new Date(entry.startTime * 1000L)) + " – " + format.format(new Date(entry.endTime * 1000L)));
            }
            programmes.addView(activity.createButton(format.format(new Date(entry.startTime * 1000L))
                + "  ·  " + entry.title, false, new BackgroundTask(activity, (Channel) channel, entry, 7)));
            // At most 12 upcoming or current programmes become buttons. Each button carries a
            // BackgroundTask for that channel and entry.
            if (++shown >= 12) break;
          }
          // Zero here means the list had no entry ending at or after now, so a fallback message
          // replaces the guide.
          if (shown == 0) {
            ((TextView) view).setText(ApiClient.translate(activity.language, "No EPG supplied"));
            programmes.addView(activity.createText(
                "Your provider has no upcoming guide listings for this channel.", 12, MainActivity.mutedColor));
          }
        }
        break;
      }
      case 0: {
        Playlist loader = (Playlist) data;
        Channel item = (Channel) channel;
        boolean[] guideReplaced = (boolean[]) flags;
        LinearLayout root = (LinearLayout) items;
        LinearLayout programmes = (LinearLayout) extra;
        TextView status = (TextView) view;
        try {
          // The result or the error is handed back through postToUi, with the same guideReplaced
          // array, so the UI step can see whether the guide was replaced in the meantime.
          List results = loader.loadEpg(item);
          activity.postToUi(new ChannelTask(activity, guideReplaced, root, item, programmes, results, status));
        } catch (Exception exception) {
          activity.postToUi(new UiActionTask(activity, guideReplaced, root, item, status, programmes, 1));
        }
        break;
      }
      default: {
        // The query is trimmed and lowercased with Locale.ROOT, and each name is lowercased the
        // same way, so matching ignores case.
        String query = ((EditText) data).getText().toString().trim().toLowerCase(Locale.ROOT);
        ArrayList<String> filtered = (ArrayList<String>) channel;
        filtered.clear();
        ArrayList<String> labels = (ArrayList<String>) flags;
        labels.clear();
        // The "All groups" key, with its translated "All categories" label, is offered only when
        // the query is empty.
        if (query.isEmpty()) {
          filtered.add("All groups");
          labels.add(ApiClient.translate(activity.language, "All categories"));
        }
        // The filtered and labels lists grow in step, so a list position maps to the same entry in
        // both. An empty query matches every name.
        for (String item : (ArrayList<String>) items) {
          if (item.toLowerCase(Locale.ROOT).contains(query)) {
            filtered.add(item);
            labels.add(item);
          }
        }
        ((ArrayAdapter) extra).notifyDataSetChanged();
        ((ListView) view).setSelection(0);
        break;
      }
    }
  }
}
