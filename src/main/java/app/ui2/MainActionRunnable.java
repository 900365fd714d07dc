/*
 * Runs one channel action on the main activity, chosen by action code: play, play or keep current,
 * guide, open, or series details.
 */
package app.ui2;

import com.garudaplayer.pro.MainActivity;

public final class MainActionRunnable implements Runnable {
  public final int action;
  public final MainActivity activity;
  public final Channel channel;

  public MainActionRunnable(MainActivity activity, Channel channel, int action) {
    this.action = action;
    this.activity = activity;
    this.channel = channel;
  }

  @Override
  public void run() {
    switch (action) {
      case 1:
        // Codes 1 and 4 both call playItem. Code 0 calls playItemOrCurrent.
        activity.playItem(channel);
        break;
      case 0:
        activity.playItemOrCurrent(channel);
        break;
      case 2:
        // Code 2 opens the guide with false as the second argument. Any code beyond 4 shows series
        // details.
        activity.showGuide(channel, false);
        break;
      case 3:
        activity.openItem(channel);
        break;
      case 4:
        activity.playItem(channel);
        break;
      default:
        activity.showSeriesDetails(channel);
        break;
    }
  }
}
