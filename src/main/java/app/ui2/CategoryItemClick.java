package app.ui2;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.garudaplayer.pro.MainActivity;

import java.util.ArrayList;

/**
 * Applies the tapped category as the activity's group filter, then refreshes the channel grid and
 * its item count.
 */
public final class CategoryItemClick implements AdapterView.OnItemClickListener {
	// Fields
	public final MainActivity activity;
	public final ArrayList allItems;
	public final ArrayList filteredItems;
	public final String selectedCategory;
	public final ArrayList categoryNames;
	public final ChannelAdapter categoryAdapter;
	public final GroupListAdapter channelAdapter;
	public final GridView channelGrid;
	public final TextView countLabel;

	// Constructor

	public CategoryItemClick(MainActivity activity, ArrayList allItems, ArrayList filteredItems, String selectedCategory, ArrayList categoryNames, ChannelAdapter categoryAdapter, GroupListAdapter channelAdapter, GridView channelGrid, TextView countLabel) {
		this.activity = activity; this.allItems = allItems; this.filteredItems = filteredItems; this.selectedCategory = selectedCategory; this.categoryNames = categoryNames; this.categoryAdapter = categoryAdapter; this.channelAdapter = channelAdapter; this.channelGrid = channelGrid; this.countLabel = countLabel;
	}

	// Callback

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MainActivity activity = this.activity;
		activity.getClass();
		// position indexes allItems, not the filtered list.
		activity.groupFilter = (String) allItems.get(position);
		// The same list object is emptied and refilled. The two notify calls that follow make both
		// adapters redraw from it.
		filteredItems.clear();
		filteredItems.addAll(activity.filterChannels(selectedCategory, categoryNames));
		categoryAdapter.notifyDataSetChanged();
		channelAdapter.notifyDataSetChanged();
		// Back to the top, since the old position may lie past the end of the new list.
		channelGrid.setSelection(0);
		// For example "12 items"; the whole string goes through translate.
		String string = filteredItems.size() + " items";
		countLabel.setText(ApiClient.translate(activity.language, string));
	}
}
