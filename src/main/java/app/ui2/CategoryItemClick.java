/*
 * Handles a tap on a group in the category list. The chosen group is stored as the activity's
 * filter, the channel list is rebuilt for the current section, both adapters are refreshed, the
 * grid scrolls to its top and the item count is updated. The lists and views passed in are shared
 * with the screen that built them.
 */
package app.ui2;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.garudaplayer.pro.MainActivity;

import java.util.ArrayList;

public final class CategoryItemClick implements AdapterView.OnItemClickListener {
	public final MainActivity activity;
	public final ArrayList shownGroups;
	public final ArrayList filteredItems;
	public final String section;
	public final ArrayList sectionItems;
	public final ChannelAdapter channelAdapter;
	public final GroupListAdapter groupAdapter;
	public final GridView channelGrid;
	public final TextView countLabel;

	public CategoryItemClick(MainActivity activity, ArrayList shownGroups, ArrayList filteredItems, String section, ArrayList sectionItems, ChannelAdapter channelAdapter, GroupListAdapter groupAdapter, GridView channelGrid, TextView countLabel) {
		this.activity = activity; this.shownGroups = shownGroups; this.filteredItems = filteredItems; this.section = section; this.sectionItems = sectionItems; this.channelAdapter = channelAdapter; this.groupAdapter = groupAdapter; this.channelGrid = channelGrid; this.countLabel = countLabel;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes the groups on screen, not the filtered items.
		activity.groupFilter = (String) shownGroups.get(position);
		// The list is emptied and refilled in place, so every holder of this list object sees the
		// new contents before the adapters are notified.
		filteredItems.clear();
		filteredItems.addAll(activity.filterChannels(section, sectionItems));
		channelAdapter.notifyDataSetChanged();
		groupAdapter.notifyDataSetChanged();
		// The grid returns to its first item, so the new results start at the top.
		channelGrid.setSelection(0);
		// For 12 matching channels the label text is "12 items", passed through translate for the
		// current language.
		String string = filteredItems.size() + " items";
		countLabel.setText(ApiClient.translate(activity.language, string));
	}
}
