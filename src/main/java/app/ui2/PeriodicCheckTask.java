/*
 * Runs one of three loops that reschedule themselves on the main handler and stop once the
 * activity is not visible. Action 0 starts a pending-playlist check every 15 s, action 1 refreshes
 * activation every 60 s, and any other action checks every second whether playback may continue.
 * Each loop reposts the same instance, so a single post keeps one loop alive.
 */
package app.ui2;

import com.garudaplayer.pro.MainActivity;

public final class PeriodicCheckTask implements Runnable {
    public final int action;
    public final MainActivity activity;

    public PeriodicCheckTask(MainActivity mainActivity, int action) {
        this.action = action;
        activity = mainActivity;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0: {
                MainActivity mainActivity = activity;
                if (mainActivity.visible) {
                    if (mainActivity.prefs.getBoolean("remote_playlists", false)) {
                        // No check starts while one is in flight or while a playlist is loading or
                        // saving. Setting hasPendingReload before dispatching prevents a later
                        // tick from starting a second request.
                        if (!mainActivity.hasPendingReload && !mainActivity.playlistLoading && !mainActivity.savingPlaylist) {
                            mainActivity.hasPendingReload = true;
                            PendingPlaylistTask pendingPlaylistTask = new PendingPlaylistTask(this, 0);
                            mainActivity.executor.execute(pendingPlaylistTask);
                        }
                    }
                    // The task reposts even when remote_playlists is off, so turning that setting
                    // on takes effect on a later tick.
                    mainActivity.mainHandler.postDelayed(this, 15000L);
                    return;
                }
                // When the activity is not visible there is no repost, so the loop ends until the
                // task is posted again.
                return;
            }
            case 1: {
                MainActivity mainActivity = activity;
                if (mainActivity.visible) {
                    mainActivity.refreshActivation(false);
                    mainActivity.mainHandler.postDelayed(this, 60_000L);
                    return;
                }
                return;
            }
            default: {
                MainActivity mainActivity = activity;
                if (mainActivity.visible) {
                    // If a player exists without current permission, playback stops at once.
                    // Otherwise, when a player pool exists, the premium check on status and plan
                    // decides.
                    if (mainActivity.player == null || mainActivity.activation.isAllowedNow()) {
                        if (mainActivity.playerPool != null) {
                            boolean isAllowedNow = mainActivity.activation.isAllowedNow();
                            DeviceActivation deviceActivation = mainActivity.activation;
                            if (!ApiClient.isPremiumActive(isAllowedNow, deviceActivation.status, deviceActivation.plan)) {
                                mainActivity.stopPlayback();
                                mainActivity.showActivation("Activation check required. Please reconnect and check your device.");
                            }
                        }
                    } else {
                        mainActivity.stopPlayback();
                        mainActivity.showActivation("Activation check required. Please reconnect and check your device.");
                    }
                    // The task reposts even after stopping playback, so the check keeps running
                    // while the activity is visible.
                    mainActivity.mainHandler.postDelayed(this, 1000L);
                    return;
                }
                return;
            }
        }
    }
}
