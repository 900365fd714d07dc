/*
 * Draws each group of the group list as a styled, wrapping text row labelled with its name and
 * item count. It highlights the group that equals the activity's current groupFilter. Position 0
 * is the catch-all entry and uses totalCount, while every other row looks up its count in
 * groupCounts.
 */
package app.ui2;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garudaplayer.pro.MainActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class GroupListAdapter extends BaseAdapter
{
    public final MainActivity activity;
    public final ArrayList groups;
    public final int totalCount;
    public final LinkedHashMap groupCounts;

    public GroupListAdapter(
            MainActivity activity,
            ArrayList groups,
            int totalCount,
            LinkedHashMap groupCounts)
    {
        this.activity = activity;
        this.groups = groups;
        this.totalCount = totalCount;
        this.groupCounts = groupCounts;
    }

    @Override
    public final int getCount()
    {
        return groups.size();
    }

    @Override
    public final Object getItem(int position)
    {
        return groups.get(position);
    }

    @Override
    public final long getItemId(int position)
    {
        return position;
    }

    @Override
    public final View getView(
            int position,
            View convertView,
            ViewGroup parent)
    {
        String group =
                (String) groups.get(position);
        MainActivity activity = this.activity;
        // A row counts as selected when its group string equals activity.groupFilter exactly. That
        // value is read fresh on every draw.
        boolean selected = activity.groupFilter.equals(group);

        // A recycled TextView is reused and fully restyled below, so no state from the group it
        // showed before carries into this row.
        TextView row = convertView instanceof TextView
                ? (TextView) convertView
                : activity.createText("", 12f, MainActivity.textColor);

        // Position 0 is the "all groups" entry and shows the total count.
        String name = position == 0
                ? ApiClient.translate(activity.language, "All channels / titles")
                : group;
        // Every group after position 0 must have an entry in groupCounts; a missing one yields
        // null, and the unboxing then throws.
        int count = position == 0
                ? totalCount
                : ((Integer) groupCounts.get(group)).intValue();
        row.setText(name + "  (" + count + ")");
        row.setTextColor(
                selected
                        ? MainActivity.accentColor
                        : MainActivity.textColor
        );
        row.setTypeface(null, selected
                ? Typeface.BOLD
                : Typeface.NORMAL);
        // These four calls let long group names wrap over as many lines as they need instead of
        // being cut off with an ellipsis.
        row.setSingleLine(false);
        row.setMaxLines(Integer.MAX_VALUE);
        row.setEllipsize(null);
        row.setHorizontallyScrolling(false);
        row.setGravity(Gravity.CENTER_VERTICAL);
        activity.setPaddingDp(row, 10);
        row.setMinHeight(activity.dp(52f));
        row.setBackground(activity.roundedBox(
                selected ? Color.rgb(54, 44, 25) : MainActivity.cardColor,
                selected ? MainActivity.accentColor : Color.TRANSPARENT,
                6
        ));
        // The spoken description repeats the visible text and adds ", selected" for the
        // highlighted row, for example "Sports  (42), selected".
        row.setContentDescription(
                row.getText()
                        + (selected ? ", selected" : "")
        );
        return row;
    }
}
