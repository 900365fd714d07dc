/*
 * Switches the shown list to the chosen group. The spinner position indexes groupNames, that name
 * is looked up in itemsByGroup, and the matching collection replaces groupList's contents in
 * place. The adapter is then notified and the list scrolls to the top.
 */
package app.ui2;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.TreeMap;

public final class GroupSelectionListener implements AdapterView.OnItemSelectedListener {
  public final ArrayList groupList;
  public final TreeMap itemsByGroup;
  public final ArrayList groupNames;
  public final ListView listView;

  public GroupSelectionListener(
      ArrayList groupList,
      TreeMap itemsByGroup,
      ArrayList groupNames,
      ListView listView) {
    this.groupList = groupList;
    this.itemsByGroup = itemsByGroup;
    this.groupNames = groupNames;
    this.listView = listView;
  }

  @Override
  public final void onItemSelected(AdapterView adapterView, View view, int position, long id) {
    groupList.clear();
    // A name that is missing from itemsByGroup gives null, which addAll rejects with
    // NullPointerException.
    groupList.addAll((Collection) itemsByGroup.get(groupNames.get(position)));
    ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
    listView.setSelection(0);
  }

  @Override
  public final void onNothingSelected(AdapterView adapterView) {}
}
