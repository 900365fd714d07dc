/*
 * Supplies list views for two layouts chosen by kind, both backed by the same items list, with the
 * position used as the item id. Kind 0 builds a compact row with a logo and title, highlights the
 * channel whose id matches selectedItem, and marks catch-up channels. Any other kind builds a
 * poster card with a title and group and reuses a recycled card when one is passed in. For those
 * kinds selectedItem is read as a section name that sets the poster height.
 */
package app.ui2;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garudaplayer.pro.MainActivity;

import java.util.ArrayList;
import java.util.Collections;

public final class ChannelAdapter extends BaseAdapter {
  /**
   * Items must be Channel objects, since getView casts each one.
   */
  public final ArrayList items;
  /**
   * Kind 0 reads this as the current Channel, and null means nothing is playing. Other kinds cast
   * it to a String.
   */
  public final Object selectedItem;
  public final MainActivity activity;
  public final int kind;

  public ChannelAdapter(
      MainActivity activity, ArrayList items, Object selectedItem, int kind) {
    this.kind = kind;
    this.activity = activity;
    this.items = items;
    this.selectedItem = selectedItem;
  }

  @Override
  public final int getCount() {
    switch (kind) {
      case 0:
        return items.size();
      default:
        return items.size();
    }
  }

  @Override
  public final Object getItem(int position) {
    switch (kind) {
      case 0:
        return items.get(position);
      default:
        return items.get(position);
    }
  }

  @Override
  public final long getItemId(int position) {
    switch (kind) {
      case 0:
        return position;
      default:
        return position;
    }
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
    switch (kind) {
      case 0:
        // Kind 0 builds a new row on every call and ignores convertView.
        final Channel item = (Channel) items.get(position);
        LinearLayout row = activity.createRow();
        activity.setPaddingDp(row, 8);

        ImageView logo = new ImageView(activity);
        logo.setScaleType(ImageView.ScaleType.FIT_CENTER);
        row.addView(
            logo,
            new LinearLayout.LayoutParams(
                activity.dp(42.0f), activity.dp(42.0f)));
        activity.imageLoader.load(logo, item.logo);

        final Channel selected = (Channel) selectedItem;
        // Matching is by id, so an equal channel taken from another list still counts as playing.
        int textColor = (selected != null && selected.id.equals(item.id))
            ? MainActivity.accentColor : MainActivity.textColor;
        final String title = item.title;
        TextView name =
            activity.createLabel(
                title,
                13.0f,
                textColor);
        name.setMaxLines(3);
        row.addView(
            name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));

        final boolean isPlaying = selected != null && selected.id.equals(item.id);
        // In the selected state the row uses an accent-bordered box. In every other state the
        // playing row gets a tinted fill with an accent border, and the rest get the plain card
        // color with border 0.
        StateListDrawable states = new StateListDrawable();
        states.addState(
            new int[] {android.R.attr.state_selected},
            activity.roundedBox(Color.rgb(64, 49, 23), MainActivity.accentColor, 6));
        states.addState(
            new int[0],
            activity.roundedBox(
                isPlaying ? Color.rgb(54, 44, 25) : MainActivity.cardColor,
                isPlaying ? MainActivity.accentColor : 0,
                6));
        row.setBackground(states);
        // Channels with archive days get a ↶ marker in the visible title. The content description
        // instead spells out the translated Catch-up and then now playing, for example "News,
        // Catch-up, now playing".
        if (item.archiveDays > 0) {
          name.setText(title + "  ↶");
        }
        row.setContentDescription(
            title
                + (item.archiveDays > 0
                    ? ", " + ApiClient.translate(activity.language, "Catch-up")
                    : "")
                + (isPlaying ? ", now playing" : ""));
        return row;
      default:
        LinearLayout card;
        ImageView poster;
        TextView titleView;
        TextView subtitleView;
        // A recycled view must be a card from the else branch, with poster, title and subtitle as
        // children 0, 1 and 2. Any other LinearLayout would fail the casts.
        if (convertView instanceof LinearLayout) {
          card = (LinearLayout) convertView;
          poster = (ImageView) card.getChildAt(0);
          titleView = (TextView) card.getChildAt(1);
          subtitleView = (TextView) card.getChildAt(2);
        } else {
          card = activity.createColumn();
          activity.setPaddingDp(card, 8);
          card.setBackground(activity.roundedBox(MainActivity.cardColor, Color.rgb(49, 53, 61), 8));
          poster = new ImageView(activity);
          card.addView(poster);
          titleView = activity.createText("", 15.0f, MainActivity.textColor);
          titleView.setMaxLines(1);
          titleView.setEllipsize(TextUtils.TruncateAt.END);
          titleView.setTypeface(null, Typeface.BOLD);
          titleView.setPadding(0, activity.dp(9.0f), 0, activity.dp(3.0f));
          card.addView(titleView);
          subtitleView = activity.createText("", 11.0f, MainActivity.mutedColor);
          subtitleView.setMaxLines(1);
          subtitleView.setEllipsize(TextUtils.TruncateAt.END);
          card.addView(subtitleView);
        }
        final Channel content = (Channel) items.get(position);
        // Live items get a fitted logo inside 14 dp padding, while other types get an edge-to-edge
        // cropped poster.
        boolean isLive = content.type.equals("live");
        // The poster is 96 dp tall in the Live TV section and 190 dp in any other section.
        final float posterHeight =
            (((String) selectedItem).equals("Live TV") ? 96 : 190);
        poster.setLayoutParams(
            new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, activity.dp(posterHeight)));
        poster.setScaleType(
            isLive ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER_CROP);
        poster.setPadding(
            activity.dp(isLive ? 14 : 0),
            activity.dp(isLive ? 14 : 0),
            activity.dp(isLive ? 14 : 0),
            activity.dp(isLive ? 14 : 0));
        poster.setBackground(
            activity.roundedBox(
                MainActivity.backgroundColor, 0, 5));
        // Clipping to the rounded background keeps the image inside its 5 dp corners.
        poster.setClipToOutline(true);
        poster.setContentDescription(
            content.title + (isLive ? " logo" : " poster"));
        activity.imageLoader.load(poster, content.logo);
        titleView.setText(content.title);
        // A heart prefix marks items whose id is in the favorites string set, which is read from
        // preferences again for each bound card.
        final String prefix =
            activity.prefs
                        .getStringSet("favorites", Collections.emptySet())
                        .contains(content.id)
                    ? "♥  "
                    : "";
        subtitleView.setText(prefix + content.group);
        card.setContentDescription(content.title + ", " + content.group);
        return card;
    }
  }
}
