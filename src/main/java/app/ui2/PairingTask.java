/*
 * Starts device pairing in two stages that share the dialog, the status view and the messages and
 * result arrays. The mode 1 instance disables two dialog buttons, shows a progress message, zeroes
 * result[0] and queues a mode 0 instance on the activity's executor. The mode 0 instance prepares
 * activation, posts a pair request, and passes the response or the failure to a task posted
 * through the main handler.
 */
package app.ui2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.TextView;

import com.garudaplayer.pro.MainActivity;

import org.json.JSONObject;


public final class PairingTask implements Runnable {
  public final int mode;
  public final MainActivity activity;
  public final AlertDialog dialog;
  public final TextView statusView;
  public final long[] result;
  public final String[] messages;

  /**
   * The two constructors differ only in parameter order, and that order selects the mode. This one
   * gives mode 1; the one taking messages third gives mode 0.
   */
  public PairingTask(
      MainActivity activity,
      AlertDialog dialog,
      TextView statusView,
      long[] result,
      String[] messages) {
    this.mode = 1;
    this.activity = activity;
    this.dialog = dialog;
    this.statusView = statusView;
    this.result = result;
    this.messages = messages;
  }

  public PairingTask(
      MainActivity activity,
      AlertDialog dialog,
      String[] messages,
      long[] result,
      TextView statusView) {
    this.mode = 0;
    this.activity = activity;
    this.dialog = dialog;
    this.messages = messages;
    this.result = result;
    this.statusView = statusView;
  }

  @Override
  public final void run() {
    switch (mode) {
      case 0:
        final AlertDialog pairDialog = this.dialog;
        final String[] pairMessages = this.messages;
        final long[] pairResult = this.result;
        final MainActivity pairActivity = this.activity;
        final Handler handler = pairActivity.mainHandler;
        try {
          // The request runs on the executor. Its result reaches the dialog only through
          // handler.post, as BackgroundTask kind 0 on success.
          pairActivity.activation.prepare(pairActivity);
          JSONObject response =
              ApiClient.postDevice(pairActivity.activation, "pair", null);
          handler.post(
              new BackgroundTask(
                  pairActivity,
                  pairDialog,
                  pairMessages,
                  response,
                  pairResult,
                  0));
        } catch (Exception e) {
          // Any failure, including in prepare, goes to app.ui.BackgroundTask with kind 3 instead of reaching
          // the executor.
          handler.post(
              new app.ui.BackgroundTask(
                  pairActivity,
                  pairDialog,
                  this.statusView,
                  3));
        }
        break;
      default:
        final MainActivity activity = this.activity;
        AlertDialog dialog = this.dialog;
        // The positive (BUTTON1) and neutral (BUTTON3) buttons are disabled before the request
        // starts and are not re-enabled here.
        dialog.getButton(DialogInterface.BUTTON1).setEnabled(false);
        dialog.getButton(DialogInterface.BUTTON3).setEnabled(false);
        TextView statusText = this.statusView;
        statusText.setText(
            ApiClient.translate(
                activity.language, "Creating pairing code…"));
        final long[] result = this.result;
        // The shared result slot is reset before the worker task is queued, so the worker and the
        // posted tasks see 0 at the start.
        result[0] = 0L;
        PairingTask task =
            new PairingTask(
                activity, dialog, this.messages, result, statusText);
        activity.executor.execute(task);
        break;
    }
  }
}
