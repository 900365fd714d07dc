/*
 * Routes list taps by mode. Mode 0 opens a guide entry for the target channel, and mode 1 previews
 * a channel or plays it. Other modes set the group filter from a list of names.
 */
package app.ui2;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.garudaplayer.pro.MainActivity;

import java.util.ArrayList;

public final class ChannelPickListener implements AdapterView.OnItemClickListener {
	public final MainActivity activity;
	public final Object target;
	public final ArrayList items;
	public final int mode;

    public ChannelPickListener(MainActivity activity, Channel target, ArrayList items) {
        mode = 0; this.activity = activity; this.target = target; this.items = items;
    }

    public ChannelPickListener(MainActivity activity, ArrayList items, Object target, int mode) {
        this.mode = mode; this.activity = activity; this.items = items; this.target = target;
    }

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (mode) {
            case 0 -> {
                EpgEntry entry = (EpgEntry) items.get(position);
                activity.showProgramme((Channel) target, entry);
			}
            case 1 -> {
                Channel channel = (Channel) items.get(position);
                Channel previewed = (Channel) target;
                // A tap on the channel already being previewed, matched by id, plays it. Any other
                // channel, or a null target, is previewed first.
                if (previewed != null && previewed.id.equals(channel.id)) {
                    activity.playItemOrCurrent(channel);
                } else {
                    activity.showLivePreview(channel);
                }
			}
            default -> {
                // Any mode other than 0 or 1 reads items as group names. The picker dialog closes
                // and the preview is cleared with null.
                activity.groupFilter = (String) items.get(position);
                ((AlertDialog) target).dismiss();
                activity.showLivePreview(null);
            }
        }
	}
}
