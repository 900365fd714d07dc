/*
 * Reruns the live channel search on each keystroke. The typed text becomes the activity's
 * searchQuery, items is refilled from filterChannels over all channels for the Live TV section,
 * and the adapter is told to redraw.
 */
package app.ui2;

import android.text.Editable;
import android.text.TextWatcher;

import com.garudaplayer.pro.MainActivity;

import java.util.ArrayList;

public final class SearchWatcher implements TextWatcher {
  public final ArrayList items;
  public final ChannelAdapter adapter;
  public final MainActivity activity;

  public SearchWatcher(
      MainActivity activity, ArrayList items, ChannelAdapter adapter) {
    this.activity = activity;
    this.items = items;
    this.adapter = adapter;
  }

  @Override
  public final void afterTextChanged(Editable editable) {}

  @Override
  public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

  @Override
  public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    final String query = charSequence.toString();
    MainActivity activity = this.activity;
    activity.searchQuery = query;
    // The same list is cleared and refilled rather than replaced, so any holder of this reference
    // sees the new results.
    items.clear();
    items.addAll(activity.filterChannels("Live TV", activity.channels));
    adapter.notifyDataSetChanged();
  }
}
