/*
 * Feeds a list view with one card per guide entry, built from MainActivity's view helpers. Each
 * row shows the start and end times in the two given formats, a status worked out against the
 * current time in seconds, and the entry title.
 */
package app.ui2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.garudaplayer.pro.MainActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public final class EpgAdapter extends BaseAdapter {
    public final MainActivity activity;
    public final SimpleDateFormat endFormat;
    public final SimpleDateFormat startFormat;
    public final Channel channel;

    public final ArrayList<EpgEntry> programs;

    public EpgAdapter(MainActivity activity, ArrayList<EpgEntry> programs, Channel channel, SimpleDateFormat startFormat, SimpleDateFormat endFormat) {
        this.activity = activity;
        this.programs = programs;
        this.channel = channel;
        this.startFormat = startFormat;
        this.endFormat = endFormat;
    }

    @Override
    public final int getCount() {
        return this.programs.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.programs.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The position doubles as the id, so ids are only stable while the list is unchanged.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused; a new card is built on every call.
        EpgEntry epgEntry = this.programs.get(position);
        long now = System.currentTimeMillis() / 1000;
        MainActivity mainActivity = this.activity;
        LinearLayout layout = mainActivity.createColumn();
        mainActivity.setPaddingDp(layout, 12);
        layout.setBackground(mainActivity.roundedBox(MainActivity.cardColor, 0, 6));
        // Times are Unix seconds. With now = 1000: start 1200 gives UP NEXT; start 900 and end
        // 1100 gives ON NOW; end 1000 or earlier gives CATCH-UP when isWithinDays accepts the
        // channel's archiveDays, otherwise ENDED.
        String status = (epgEntry.startTime > now || epgEntry.endTime <= now) ? epgEntry.startTime > now ? "UP NEXT" : epgEntry.isWithinDays(this.channel.archiveDays, now) ? "CATCH-UP" : "ENDED" : "ON NOW";
        // Seconds are multiplied by 1000 because Date takes milliseconds.
        Date date = new Date(epgEntry.startTime * 1000);
        String startText = this.startFormat.format(date);
        Date endDate = new Date(epgEntry.endTime * 1000);
        layout.addView(mainActivity.createText(startText + " – " + this.endFormat.format(endDate) + "   ·   " + status, 12.0f, MainActivity.secondaryColor));
        layout.addView(mainActivity.createLabel(epgEntry.title, 17.0f, MainActivity.textColor));
        return layout;
    }
}
