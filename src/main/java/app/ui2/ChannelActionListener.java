/*
 * Turns a dialog click into playback or the programme guide for one channel. Kind 0 plays on any
 * click. Other kinds play for choice 0 and open the guide, with false as its flag, for every other
 * choice.
 */
package app.ui2;

import android.content.DialogInterface;

import com.garudaplayer.pro.MainActivity;

public final class ChannelActionListener implements DialogInterface.OnClickListener {
  public final Channel channel;
  public final MainActivity activity;
  public final int kind;

  public ChannelActionListener(MainActivity activity, Channel channel, int kind) {
    this.kind = kind;
    this.activity = activity;
    this.channel = channel;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    switch (kind) {
      case 0:
        activity.playItem(channel);
        break;
      default:
        if (which == 0) {
          activity.playItem(channel);
        } else {
          activity.showGuide(channel, false);
        }
        break;
    }
  }
}
