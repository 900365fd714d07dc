/*
 * Asks the server for a pending playlist on a background executor and posts the response to the
 * main handler. If the request fails, it clears the activity's pending-reload flag instead. Action
 * 0 is the background request, and every other action only clears the flag on the main thread.
 */
package app.ui2;

import com.garudaplayer.pro.MainActivity;

import org.json.JSONObject;

import player.internal.TaskRunnable;

public final class PendingPlaylistTask implements Runnable {
    public final int action;
    public final PeriodicCheckTask owner;

    public PendingPlaylistTask(PeriodicCheckTask periodicCheckTask, int action) {
        this.action = action;
        this.owner = periodicCheckTask;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                PeriodicCheckTask periodicCheckTask = this.owner;
                MainActivity activity = periodicCheckTask.activity;
                try {
                    // This is a blocking network call, and any exception, not only an I/O error,
                    // takes the failure branch.
                    JSONObject response = ApiClient.postDevice(activity.activation, "pending", null);
                    // On success the flag is not cleared here. On failure, action 1 clears it,
                    // which lets PeriodicCheckTask start another check.
                    activity.mainHandler.post(new TaskRunnable(periodicCheckTask, response, 9));
                    return;
                } catch (Exception error) {
                    activity.mainHandler.post(new PendingPlaylistTask(periodicCheckTask, 1));
                    return;
                }
            case 1:
                this.owner.activity.hasPendingReload = false;
                return;
            default:
                this.owner.activity.hasPendingReload = false;
                return;
        }
    }
}
