/*
 * Plays the archived recording of one programme when the user confirms. It asks the active
 * playlist for a catch-up URL and plays a copy of the channel pointed at that URL.
 */
package app.ui2;

import android.content.DialogInterface;

import com.garudaplayer.pro.MainActivity;

public final class CatchupConfirmListener implements DialogInterface.OnClickListener {
  public final Channel channel;
  public final EpgEntry programme;
  public final MainActivity activity;

  public CatchupConfirmListener(
      MainActivity activity, Channel channel, EpgEntry programme) {
    this.activity = activity;
    this.channel = channel;
    this.programme = programme;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    try {
      // Any exception, including one from building the URL, ends in a toast instead of playback.
      String url = activity.activePlaylist.catchUpUrl(channel, programme);
      // The copy keeps the channel's group and logo, gets a title like "News · Evening bulletin",
      // and has the type "catchup".
      Channel item =
          new Channel(
              channel.title + " · " + programme.title,
              url,
              channel.group,
              channel.logo,
              "catchup");
      // Like the live channel, the archive may need its user agent and referrer.
      item.userAgent = channel.userAgent;
      item.referrer = channel.referrer;
      activity.playItem(item);
    } catch (Exception e) {
      activity.toast("This provider's catch-up format is unavailable or unsupported.");
    }
  }
}
