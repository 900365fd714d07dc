/*
 * Filters the group list as the user types. Each text change rebuilds filteredGroups from
 * allGroups by case-insensitive substring match, refreshes the adapter and scrolls back to the
 * top.
 */
package app.ui2;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Locale;

public final class GroupFilterWatcher implements TextWatcher
{
    public final ArrayList filteredGroups;
    public final ArrayList allGroups;
    public final GroupListAdapter adapter;
    public final ListView listView;

    public GroupFilterWatcher(
            ArrayList filteredGroups,
            ArrayList allGroups,
            GroupListAdapter adapter,
            ListView listView)
    {
        this.filteredGroups = filteredGroups;
        this.allGroups = allGroups;
        this.adapter = adapter;
        this.listView = listView;
    }

    @Override
    public final void afterTextChanged(Editable editable)
    {
    }

    @Override
    public final void beforeTextChanged(
            CharSequence charSequence,
            int start,
            int count,
            int after)
    {
    }

    @Override
    public final void onTextChanged(
            CharSequence charSequence,
            int start,
            int before,
            int count)
    {
        String needle =
                charSequence.toString()
                        .trim()
                        .toLowerCase(java.util.Locale.ROOT);

        // The list is cleared and refilled in place with "All groups" always first, so that entry
        // stays however narrow the filter is.
        filteredGroups.clear();
        filteredGroups.add("All groups");

        for (Object value : allGroups)
        {
            String group = (String) value;

            // The sentinel is skipped here so it appears only once. An empty or blank query
            // matches every group, because every string contains "". Lower-casing uses
            // Locale.ROOT, so matching does not depend on the device language.
            if (!group.equals("All groups")
                    && group.toLowerCase(java.util.Locale.ROOT)
                    .contains(needle))
            {
                filteredGroups.add(group);
            }
        }

        adapter.notifyDataSetChanged();
        listView.setSelection(0);
    }
}
