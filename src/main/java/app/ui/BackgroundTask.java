/*
 * Runs one of nine jobs chosen by kind, reading three untyped slots (target, firstArg, secondArg)
 * that each case casts to the types it expects. A mismatched pairing of kind and argument types
 * throws ClassCastException at the cast. The jobs are: joining a SurfaceView's root surface to a
 * sync group before running a callback; dismissing a dialog and passing a file on; downloading,
 * downsampling and caching an image, then posting it to the main handler; several MainActivity
 * view updates that first check the screen is still current; and refreshing an analytics tracker's
 * media period queue.
 */
package app.ui;

import app.ui2.Channel;
import app.ui2.ApiClient;
import app.ui2.ImageLoader;
import app.ui2.MainActionRunnable;
import app.ui2.EpgEntry;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.view.AttachedSurfaceControl;
import android.view.SurfaceView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.window.SurfaceSyncGroup;

import com.garudaplayer.pro.MainActivity;

import player.internal.BitmapDisplayTask;
import player.internal.FileHandler;
import player.internal.SurfaceSync;
import player.internal.SurfaceTransactions;
import player.internal.SyncCallback;

import androidx.media3.common.Player;
import androidx.media3.common.util.Assertions;
import androidx.media3.exoplayer.source.MediaSource.MediaPeriodId;

import com.google.common.collect.ImmutableList;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.Objects;

/**
 * {@link Runnable} that runs one of several UI or playback tasks, selected by {@code kind}.
 */
public final class BackgroundTask implements Runnable {

    /**
     * Cases 0 to 7 each have their own branch in run, and any other value falls through to the
     * media period queue update.
     */
    public final int kind;
    public final Object target;
    public final Object firstArg;
    public final Object secondArg;

    /**
     * The argument order differs from the field order, because kind is passed last.
     */
    public BackgroundTask(Object target, Object firstArg, Object secondArg, int kind) {
        this.kind = kind;
        this.target = target;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    @Override
    public final void run() {
        switch (kind) {
            // Case 0 does nothing at all, including the callback, when the SurfaceView has no root
            // surface control.
            case 0: {
                FileHandler fileHandler = (FileHandler) target;
                Objects.requireNonNull(fileHandler);
                SurfaceView surfaceView = (SurfaceView) firstArg;
                SyncCallback callback = (SyncCallback) secondArg;
                AttachedSurfaceControl viewRoot = surfaceView.getRootSurfaceControl();
                if (viewRoot != null) {
                    SurfaceSyncGroup surfaceSyncGroup = SyncGroupFactory.create();
                    // The group is stored on the handler before the root is added, so the handler
                    // already holds it while the callback runs.
                    fileHandler.syncGroup = surfaceSyncGroup;
                    // IndexedTask with index 0 does nothing when called; checkState fails if the root
                    // could not be added.
                    Assertions.checkState(surfaceSyncGroup.add(viewRoot, new IndexedTask(
                            /* index= */ 0)));
                    // The callback runs only after the root has joined the group, and only then is
                    // a new transaction applied to the root.
                    callback.run();
                    SurfaceSync.applyTransaction(viewRoot, SurfaceTransactions.newTransaction());
                }
                return;
            }
            case 1: {
                // Case 1 dismisses the dialog before the File is handed to the handler.
                FileHandler fileHandler = (FileHandler) target;
                Objects.requireNonNull(fileHandler);
                AlertDialog dialog = (AlertDialog) firstArg;
                dialog.dismiss();
                fileHandler.handleFile((File) secondArg);
                return;
            }
            case 2: {
                ImageLoader imageLoader = (ImageLoader) target;
                String url = (String) firstArg;
                ImageView imageView = (ImageView) secondArg;

                // Case 2 is skipped when the loader is paused or when the view's tag no longer
                // equals this url, so a view now tagged for another url is left alone.
                if (imageLoader.paused || !url.equals(imageView.getTag())) {
                    return;
                }

                // A cache hit skips the network and goes straight to display.
                Bitmap bitmap = (Bitmap) imageLoader.cache.get(url);
                if (bitmap == null) {
                    java.net.HttpURLConnection connection = null;
                    try {
                        connection = ApiClient.openConnection(url);
                        connection.setConnectTimeout(6000);
                        connection.setReadTimeout(6000);
                        // A non-200 response returns without caching or displaying, and the
                        // finally block still disconnects.
                        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                            return;
                        }
                        try (java.io.InputStream inputStream = connection.getInputStream();
                             java.io.ByteArrayOutputStream output = new java.io.ByteArrayOutputStream()) {
                            byte[] buffer = new byte[8192];
                            int read;
                            int total = 0;
                            // The total is checked before each write, so a body larger than 4 MiB
                            // (4,194,304 bytes) is abandoned and nothing is cached.
                            while ((read = inputStream.read(buffer)) != -1) {
                                total += read;
                                if (total > 4 * 1024 * 1024) return;
                                output.write(buffer, 0, read);
                            }
                            byte[] imageBytes = output.toByteArray();
                            android.graphics.BitmapFactory.Options bounds = new android.graphics.BitmapFactory.Options();
                            bounds.inJustDecodeBounds = true;
                            // With inJustDecodeBounds set, this pass only fills outWidth and
                            // outHeight and decodes no pixels.
                            android.graphics.BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, bounds);
                            // Non-positive dimensions mean the bytes could not be read as an
                            // image, so nothing is decoded or cached.
                            if (bounds.outWidth > 0 && bounds.outHeight > 0) {
                                bounds.inSampleSize = 1;
                                // The sample size doubles until both scaled sides fit within
                                // 640x960. For example, 2000x1500 fails at 1 and at 2 (1000 >
                                // 640), then passes at 4 (500x375).
                                while (bounds.outWidth / bounds.inSampleSize > 640 || bounds.outHeight / bounds.inSampleSize > 960) {
                                    bounds.inSampleSize *= 2;
                                }
                                bounds.inJustDecodeBounds = false;
                                bitmap = android.graphics.BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, bounds);
                                // A null second decode is not cached, and it is not displayed
                                // either because bitmap stays null.
                                if (bitmap != null) imageLoader.cache.put(url, bitmap);
                            }
                        }
                    } catch (Exception ignored) {
                        // Any failure ends the task silently with nothing cached.
                        return;
                    } finally {
                        if (connection != null) connection.disconnect();
                    }
                }
                // Paused is checked again because the download may have taken time. The bitmap is
                // posted to the main handler because Android views must be updated on the main
                // thread.
                if (bitmap != null && !imageLoader.paused) {
                    imageLoader.mainHandler.post(new BitmapDisplayTask(imageLoader, url, imageView, bitmap, 1));
                }
                return;
            }
            case 3: {
                MainActivity mainActivity = (MainActivity) target;
                android.app.AlertDialog remoteDialog = (android.app.AlertDialog) firstArg;
                android.widget.TextView status = (android.widget.TextView) secondArg;
                // Case 3 changes the dialog only while it is still showing: it re-enables the
                // positive and neutral buttons and shows the translated failure text.
                if (remoteDialog.isShowing()) {
                    remoteDialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                    remoteDialog.getButton(android.app.AlertDialog.BUTTON_NEUTRAL).setEnabled(true);
                    status.setText(ApiClient.translate(mainActivity.language,
                            "Could not create a code. Check your connection and try again."));
                }
                return;
            }
            case 4: {
                MainActivity mainActivity = (MainActivity) target;
                Channel episode = (Channel) firstArg;
                LinearLayout episodeList = (LinearLayout) secondArg;

                // Case 4 swaps the episode list for a Retry button only while the activity is
                // still on "Series details" for this same series object (reference comparison).
                if (mainActivity.screen.equals("Series details")
                        && mainActivity.selectedSeries == episode) {
                    episodeList.removeAllViews();
                    episodeList.addView(mainActivity.createButton("Retry", false,
                            new MainActionRunnable(mainActivity, episode, 5)));
                }
                return;
            }
            case 5: {
                MainActivity mainActivity = (MainActivity) target;
                Channel channel = (Channel) firstArg;
                TextView titleView = (TextView) secondArg;
                // Case 5 translates the label before delegating, so bindLiveButton receives text
                // that is already localized.
                String label = ApiClient.translate(mainActivity.language, "Watch live");

                mainActivity.bindLiveButton(channel, titleView, label);
                return;
            }
            case 6: {
                MainActivity mainActivity = (MainActivity) target;
                LinearLayout contentLayout = (LinearLayout) firstArg;
                TextView empty = (TextView) secondArg;

                // Case 6 compares the layout by identity, so a screen rebuilt since the task
                // started is not touched.
                if (mainActivity.contentLayout == contentLayout && mainActivity.screen.equals("Live TV")) {
                    empty.setText(ApiClient.translate(mainActivity.language,
                            "Guide unavailable. Check your provider or XMLTV URL in Settings."));
                }
                return;
            }
            case 7: {
                MainActivity mainActivity = (MainActivity) target;
                Channel channel = (Channel) firstArg;
                EpgEntry program = (EpgEntry) secondArg;
                // Case 7 forwards the channel and programme unchanged.
                mainActivity.showProgramme(channel, program);
                return;
            }
            default: {
                playback.MediaPeriodQueue periodQueue = (playback.MediaPeriodQueue) target;
                Objects.requireNonNull(periodQueue);
                ImmutableList.Builder queueBuilder = (ImmutableList.Builder) firstArg;
                MediaPeriodId readingPeriodId = (MediaPeriodId) secondArg;

                // The default case updates the tracker from the finished queue. Both the player
                // and the tracker must be non-null, or requireNonNull throws.
                ImmutableList queue = queueBuilder.build();
                reporting.DefaultAnalyticsCollector analyticsCollector = periodQueue.analyticsCollector;
                Player player = analyticsCollector.player;
                Objects.requireNonNull(player);
                reporting.MediaPeriodQueueTracker tracker = analyticsCollector.mediaPeriodQueueTracker;
                Objects.requireNonNull(tracker);

                // mediaPeriodQueue is replaced by a fresh copy of the items on every run.
                tracker.mediaPeriodQueue = ImmutableList.copyOf(queue);
                // With no items, the playing and reading periods keep their earlier values.
                if (!queue.isEmpty()) {
                    tracker.playingMediaPeriod = (MediaPeriodId) queue.get(0);
                    // Once items exist, a null readingPeriodId throws here.
                    Objects.requireNonNull(readingPeriodId);
                    tracker.readingMediaPeriod = readingPeriodId;
                }
                // The current period is resolved only while it is null; later runs keep the existing
                // choice.
                if (tracker.currentPlayerMediaPeriod == null) {
                    tracker.currentPlayerMediaPeriod = reporting.MediaPeriodQueueTracker.findCurrentPlayerMediaPeriodInQueue(
                            player,
                            tracker.mediaPeriodQueue,
                            tracker.playingMediaPeriod,
                            tracker.period);
                }
                // Timelines are refreshed from the player's current timeline on every run, even
                // when the queue was empty.
                tracker.updateMediaPeriodTimelines(player.getCurrentTimeline());
            }
        }
    }
}
