package app.ui2;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.garudaplayer.pro.MainActivity;

import java.util.ArrayList;

/**
 * One click handler with three modes. Mode 0 opens a programme for the target channel. Mode 1
 * plays or previews the tapped channel. Any other mode sets the group filter and dismisses the
 * dialog held in target.
 */
public final class ChannelPickListener implements AdapterView.OnItemClickListener {
	// Fields
	public final MainActivity activity;
	public final Object target;
	public final ArrayList items;
	public final int mode;

	// Constructor
	
    public ChannelPickListener(MainActivity activity, Channel target, ArrayList items) {
        mode = 0; this.activity = activity; this.target = target; this.items = items;
    }

    public ChannelPickListener(MainActivity activity, ArrayList list, Object o, int i) {
        mode = i; this.activity = activity; items = list; target = o;
    }

	// Callback
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (mode) {
            case 0 -> {
                MainActivity activity = this.activity;
                // getClass() throws NullPointerException right here if activity is null.
                activity.getClass();
                EpgEntry entry = (EpgEntry) items.get(position);
                activity.showProgramme((Channel) target, entry);
			}
            case 1 -> {
                MainActivity activity = this.activity;
                activity.getClass();
                Channel channel = (Channel) items.get(position);
                Channel channel2 = (Channel) target;
                // Tapping the channel that matches target by key plays it; any other channel only
                // gets a preview. A null target always previews.
                if (channel2 != null && channel2.id.equals(channel.id)) {
                    activity.playItemOrCurrent(channel);
                } else {
                    activity.showLivePreview(channel);
                }
			}
            default -> {
                MainActivity activity = this.activity;
                activity.getClass();
                activity.groupFilter = (String) items.get(position);
                ((android.app.AlertDialog) target).dismiss();
                activity.showLivePreview(null);
            }
        }
	}
}
