/*
 * Runs one deferred action against the main activity, chosen by kind. Kinds 0 and 1 open the guide
 * for the channel in data. Any other kind applies the activation check result, a JSONObject in
 * data, then refreshes the status label and decides which screen to show.
 */
package app.ui2;

import com.garudaplayer.pro.MainActivity;

import org.json.JSONObject;

public final class ActivationRunnable implements Runnable {
  public final int kind;
  public final MainActivity activity;
  public final Object data;
  public final boolean flag;

  public ActivationRunnable(MainActivity activity, Object data, boolean flag, int kind) {
    this.kind = kind;
    this.activity = activity;
    this.data = data;
    this.flag = flag;
  }

  @Override
  public void run() {
    switch (kind) {
      case 1:
        // Kind 1 passes the inverse of flag to showGuide, while kind 0 passes flag unchanged.
        activity.showGuide((Channel) data, !flag);
        break;
      case 0:
        activity.showGuide((Channel) data, flag);
        break;
      default:
        JSONObject response = (JSONObject) data;
        // The checking flag is cleared before the result is applied, so it is cleared even when
        // apply throws.
        activity.activationChecking = false;
        try {
          activity.activation.apply(response);
        } catch (Exception exception) {
          // If the response cannot be applied, the local trial state is refreshed instead, and the
          // label and access checks below still run.
          activity.activation.refreshLocalTrial();
        }
        if (activity.statusLabel != null) {
          activity.statusLabel.setText(ApiClient.translate(
              activity.language,
              activity.activation.statusText()
          ));
        }
        if (activity.activation.isAllowedNow()) {
          if (activity.screen.equals("Activation")) {
            activity.showHome();
            activity.toast("Activation checked. " + activity.activation.statusText());
          }
        } else if (flag || activity.player != null) {
          activity.showActivation(activity.activation.statusText());
        }
        break;
    }
  }
}
