/*
 * Runs a live search over one library section. Each keystroke saves the text as the activity's
 * search query, refills the shown items from filterChannels for this section, redraws the list and
 * updates the count label.
 */
package app.ui2;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.garudaplayer.pro.MainActivity;

import java.util.ArrayList;

public final class LibrarySearchWatcher implements TextWatcher
{
    public final MainActivity activity;
    public final ArrayList items;
    public final String section;
    public final ArrayList sectionItems;
    public final ChannelAdapter adapter;
    public final TextView countView;

    public LibrarySearchWatcher(
            MainActivity activity,
            ArrayList items,
            String section,
            ArrayList sectionItems,
            ChannelAdapter adapter,
            TextView countView)
    {
        this.activity = activity;
        this.items = items;
        this.section = section;
        this.sectionItems = sectionItems;
        this.adapter = adapter;
        this.countView = countView;
    }

    @Override
    public final void afterTextChanged(Editable editable)
    {
    }

    @Override
    public final void beforeTextChanged(
            CharSequence s,
            int start,
            int count,
            int after)
    {
    }

    @Override
    public final void onTextChanged(
            CharSequence s,
            int start,
            int before,
            int count)
    {
        MainActivity activity = this.activity;
        // The query is stored before filtering, so anything filterChannels reads from searchQuery
        // already sees the new text.
        activity.searchQuery = s.toString();
        // items is cleared and refilled in place rather than replaced, so whoever holds this list
        // sees the new contents when notifyDataSetChanged redraws.
        items.clear();
        items.addAll(
                activity.filterChannels(
                        section,
                        sectionItems
                )
        );
        adapter.notifyDataSetChanged();

        // The number is built into the label before translation, so 42 matches give "42 items".
        String label =
                items.size() + " items";
        MainActivity host = activity;
        String text =
                ApiClient.translate(host.language, label);

        countView.setText(text);
    }
}
