/*
 * Runs dialog follow-ups by mode. Mode 0 sends a revoke request and schedules the next step on the
 * main handler. Mode 1 turns off remote_playlists and closes the dialog with a toast. Other modes
 * close it and open the add-source dialog.
 */
package app.ui2;

import android.app.AlertDialog;
import android.os.Handler;

import com.garudaplayer.pro.MainActivity;

public final class DialogActionTask implements Runnable {
    public final int mode;
    public final MainActivity activity;
    public final AlertDialog dialog;

    public DialogActionTask(MainActivity activity, AlertDialog dialog, int mode) {
        this.mode = mode; this.activity = activity; this.dialog = dialog;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                Handler mainHandler = activity.mainHandler;
                try {
                    ApiClient.postDevice(activity.activation, "revoke", null);
                    // On success, mode 1 runs through mainHandler; on failure, MenuActionRunnable
                    // mode 1 is posted there instead.
                    mainHandler.post(new DialogActionTask(activity, dialog, 1));
                } catch (Exception e) {
                    mainHandler.post(new MenuActionRunnable(activity, 1));
                }
                break;
            case 1:
                // This clears the preference that BackgroundTask mode 0 sets to true.
                activity.prefs.edit().putBoolean("remote_playlists", false).apply();
                dialog.dismiss();
                activity.toast("Browser links removed.");
                break;
            default:
                dialog.dismiss();
                activity.showAddSourceDialog();
		}
	}
}
