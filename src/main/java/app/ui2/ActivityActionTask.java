/*
 * Runs one of four actions chosen by an integer code, on a target whose type depends on that code.
 * Code 0 registers the device with the activation service and posts either the response or a
 * failure task back through postToUi. Code 1 ends the playlist loading and saving state, and code
 * 2 reports that the activation service could not be reached. Any other code updates the
 * skip-silence setting on a playback controller. On failure, action 0 reposts itself as action 2
 * with the same flag, so the flag passes from the request to the failure report.
 */
package app.ui2;

import android.view.View;
import android.widget.TextView;

import androidx.media3.common.Player;

import com.garudaplayer.pro.MainActivity;

import org.json.JSONObject;

import player.internal.EventDispatcher;

public final class ActivityActionTask implements Runnable {
    /**
     * Its meaning depends on the action: for 1 it enables the saved toast, for 2 true allows the
     * retry prompt and suppresses the status toast, and for any other action it is the new
     * skip-silence state.
     */
    public final boolean flag;
    public final int action;
    /**
     * The target is cast per action: MainActivity for actions 0 to 2 and EventDispatcher for any
     * other value.
     */
    public final Object target;

    public ActivityActionTask(Object target, boolean flag, int action) {
        this.action = action;
        this.target = target;
        this.flag = flag;
    }

    @Override
    public final void run() {
        boolean flag = this.flag;
        Object target = this.target;
        switch (this.action) {
            case 0: {
                MainActivity mainActivity = (MainActivity) target;
                int color = MainActivity.backgroundColor;
                try {
                    // register makes a blocking HTTP request; both the success and the failure
                    // outcome are handed back through postToUi.
                    JSONObject register = mainActivity.activation.register(mainActivity);
                    mainActivity.postToUi(new ActivationRunnable(mainActivity, register, flag, 2));
                    return;
                } catch (Exception error) {
                    // Any exception, including a malformed JSON reply, becomes action 2 with the
                    // same flag, which falls back to the local trial check.
                    mainActivity.postToUi(new ActivityActionTask(mainActivity, flag, 2));
                    return;
                }
            }
            case 1: {
                MainActivity mainActivity = (MainActivity) target;
                // Both flags are cleared together because PeriodicCheckTask starts no
                // pending-playlist check while either is set.
                mainActivity.playlistLoading = false;
                mainActivity.savingPlaylist = false;
                View view = mainActivity.savingLabel;
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
                if (flag) {
                    mainActivity.toast("Playlist saved on this device.");
                    return;
                }
                return;
            }
            case 2: {
                MainActivity mainActivity = (MainActivity) target;
                mainActivity.activationChecking = false;
                // This has to run before isAllowedNow below. After any recorded server response it
                // forces not-allowed; otherwise it applies the local trial window.
                mainActivity.activation.refreshLocalTrial();
                // An existing player takes precedence over the flag: with a player the paused
                // message shows whatever the flag is, and without one the retry message shows only
                // when the flag is true.
                if (!mainActivity.activation.isAllowedNow() && mainActivity.player != null) {
                    mainActivity.showActivation("Cannot reach activation service. Playback paused. Check your internet connection.");
                } else if (!mainActivity.activation.isAllowedNow() && flag) {
                    mainActivity.showActivation("Cannot reach activation service. Check your internet connection and try again.");
                }
                TextView textView = mainActivity.statusLabel;
                if (textView != null) {
                    String statusText = mainActivity.activation.statusText();
                    textView.setText(ApiClient.translate(mainActivity.language, statusText));
                }
                // When the flag is false, the result is toasted as either the current status text
                // or the unavailable message.
                if (!flag) {
                    mainActivity.toast(mainActivity.activation.isAllowedNow() ? mainActivity.activation.statusText() : "Activation service is unavailable. Please try again.");
                    return;
                }
                return;
            }
            default: {
                EventDispatcher eventDispatcher = (EventDispatcher) target;
                player.engine.PlaybackController controller = eventDispatcher.listener.controller;
                // The skip-silence event is sent only on an actual change, so repeated posts with the same flag
                // emit nothing.
                if (controller.skipSilenceEnabled != flag) {
                    controller.skipSilenceEnabled = flag;
                    player.engine.ListenerEvent listenerEvent = new player.engine.ListenerEvent(1, flag);
                    controller.listeners.sendEvent(Player.EVENT_SKIP_SILENCE_ENABLED_CHANGED, listenerEvent);
                    return;
                }
                return;
            }
        }
    }
}
