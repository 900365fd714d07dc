/*
 * Routes a tap in a channel list by the tapped item's type. Series open their details screen, live
 * channels open a dialog offering to watch live or open the TV guide and catch-up, and every other
 * type plays at once.
 */
package app.ui2;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.garudaplayer.pro.MainActivity;

import java.util.ArrayList;

public final class ChannelClickListener implements AdapterView.OnItemClickListener
{
    public final MainActivity activity;
    public final ArrayList items;

    public ChannelClickListener(
            MainActivity activity,
            ArrayList items)
    {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public final void onItemClick(
            AdapterView parent,
            View view,
            int position,
            long id)
    {
        MainActivity activity = this.activity;

        // The position indexes straight into items, so items must hold the same entries, in the
        // same order, as the list the adapter shows.
        Channel item =
                (Channel) items.get(position);

        if (item.type.equals("series"))
        {
            activity.showSeriesDetails(item);
        }
        else if (item.type.equals("live"))
        {
            // Both dialog labels pass through localizeAll, and ChannelActionListener receives the
            // activity, the item and the value 1 to act on the chosen entry.
            new AlertDialog.Builder(activity)
                    .setTitle(item.title)
                    .setItems(
                            activity.localizeAll(
                                    new String[]
                                            {
                                                    "Watch live",
                                                    "TV guide / Catch-up"
                                            }
                            ),
                            new ChannelActionListener(activity, item, 1)
                    )
                    .show();
        }
        else
        {
            activity.playItem(item);
        }
    }
}
