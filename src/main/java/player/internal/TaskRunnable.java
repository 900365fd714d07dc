/*
 * Runs one of many deferred actions chosen by the integer kind given at construction, with target
 * and payload cast to whatever types that kind expects. A caller builds an instance and posts it
 * to a handler or executor, and run dispatches through the switch, so a wrong pairing of kind and
 * types fails only as a ClassCastException when the task runs. Several kinds chain further work: a
 * remote JSON check posts an UpdateTask or an error dialog, a playlist refresh queues kind 10
 * acknowledgements that then post a follow-up task, and the EventDispatcher kinds feed the
 * controller's analytics and listener sets. Any kind without its own case is treated as a
 * PlayerMessage delivery.
 */
package player.internal;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Handler;
import android.view.Surface;

import androidx.media3.common.C;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.common.Timeline.Period;
import androidx.media3.common.VideoSize;
import androidx.media3.common.text.CueGroup;
import androidx.media3.common.util.Assertions;
import androidx.media3.common.util.Consumer;
import androidx.media3.common.util.Log;
import androidx.media3.exoplayer.DecoderCounters;
import androidx.media3.exoplayer.ExoPlaybackException;
import androidx.media3.exoplayer.PlayerMessage;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime;
import androidx.media3.exoplayer.source.MediaSource.MediaPeriodId;
import androidx.media3.exoplayer.text.TextOutput;
import androidx.media3.ui.PlayerView;

import app.ui2.PendingPlaylistTask;
import app.ui2.PeriodicCheckTask;
import app.ui2.ApiClient;
import app.ui2.UpdateTask;

import com.garudaplayer.pro.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import player.engine.ComponentListener;
import player.engine.MediaSourceHolderSnapshot;
import player.engine.PlaybackController;
import player.engine.PlaybackInfo;
import player.engine.PlaybackInfoUpdate;
import player.engine.SourceTimeline;
import player.engine.VideoSizeEvent;
import player.event.EventCallback;
import player.loader.PlayerWrapper;
import player.loader.PlaylistTracker;
import player.loader.TrackRequest;
import player.output.OutputCallback;
import player.texture.TextureHolder;
import player.util.Counter;
import playlist.MediaLoader;
import reporting.DefaultAnalyticsCollector;

public final class TaskRunnable implements Runnable {
    /**
     * Selects the case in run: 0 to 17 have their own cases, and every other value falls through
     * to the PlayerMessage branch.
     */
    public final int kind;
    /**
     * Object the action works on; the type it needs depends on kind.
     */
    public final Object target;
    /**
     * Second argument for the action; for any kind outside 0 to 17 it must be a PlayerMessage.
     */
    public final Object payload;

    /**
     * Arguments are stored unchecked, and casting happens only when run executes.
     */
    public TaskRunnable(Object target, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                EventDispatcher dispatcher = (EventDispatcher) this.target;
                DecoderCounters counters = (DecoderCounters) this.payload;
                // The empty block takes and releases the counters' lock. This waits for any thread
                // holding it and makes that thread's writes visible before counters are read.
                synchronized (counters) {
                }
                ComponentListener listener = dispatcher.listener;
                // The event time is built from the collector's currently playing media period, so
                // the audio-disabled event is tied to that period.
                DefaultAnalyticsCollector analyticsCollector = listener.controller.analyticsCollector;
                EventTime eventTime = analyticsCollector.generateEventTime(analyticsCollector.mediaPeriodQueueTracker.playingMediaPeriod);
                analyticsCollector.sendEvent(eventTime, AnalyticsListener.EVENT_AUDIO_DISABLED, new EventCallback(23));
                return;
            }
            case 1: {
                PlaybackFlags flags = (PlaybackFlags) this.payload;
                FileHandler fileHandler = (FileHandler) this.target;
                PlayerImpl player = (PlayerImpl) fileHandler.host;
                // The flags hop a second time, to the player's dispatcher handler as an
                // EventRunnable of kind 2, and nothing is posted when that handler is null.
                EventDispatcher dispatcher = player.dispatcher;
                Handler handler = dispatcher.handler;
                if (handler != null) {
                    handler.post(new EventRunnable(dispatcher, flags, 2));
                }
                return;
            }
            case 2: {
                PlayerView playerView = (PlayerView) this.target;
                // Hands the decoded bitmap to ImageOutput together with the player view.
                ImageOutput.onImageAvailable(playerView, (Bitmap) this.payload);
                return;
            }
            case 3: {
                PlayerWrapper wrapper = (PlayerWrapper) this.target;
                FileHandler fileHandler = wrapper.fileHandler;
                PlaylistTracker tracker = (PlaylistTracker) fileHandler.host;
                TrackRequest request = (TrackRequest) this.payload;
                // The loader is looked up in the tracker's registry by the request's track id and
                // then enabled.
                MediaLoader mediaLoader = (MediaLoader) tracker.registry.loaders.get(request.trackId);
                mediaLoader.setEnabled(true);
                return;
            }
            case 4: {
                MediaLoader mediaLoader = (MediaLoader) this.target;
                // The pending flag is cleared before the payload URI is loaded.
                mediaLoader.pending = false;
                mediaLoader.load((Uri) this.payload);
                return;
            }
            case 5: {
                AlertDialog dialog = (AlertDialog) this.payload;
                FileHandler fileHandler = (FileHandler) this.target;
                try {
                    // This case does blocking network reads, which Android does not allow on the
                    // main thread, so it must run on a background thread, and each UI step is
                    // posted back through fileHandler.
                    HttpURLConnection connection = FileHandler.openConnection(new URL("https://updates.example/downloads/android-latest.json"));
                    String json;
                    try (InputStream in = connection.getInputStream();
                            ByteArrayOutputStream bufferBuilder = new ByteArrayOutputStream()) {
                        byte[] buffer = new byte[4096];
                        int bytesRead;
                        // Reads in 4096-byte chunks against the 16384-byte limit: four full chunks
                        // reach exactly 16384 and pass, while a fifth gives 16384 + 4096 and
                        // throws.
                        while ((bytesRead = in.read(buffer)) != -1) {
                            // the update description is capped at 16 KiB
                            if (bufferBuilder.size() + bytesRead > 16384) {
                                throw new IOException("Invalid update information");
                            }
                            bufferBuilder.write(buffer, 0, bytesRead);
                        }
                        // Decoding happens once, after the whole body is buffered, so a multi-byte
                        // UTF-8 character split across two chunks stays intact.
                        json = bufferBuilder.toString("UTF-8");
                    } finally {
                        // The connection is disconnected even when reading or the size limit
                        // throws.
                        connection.disconnect();
                    }
                    // getInt and getString throw JSONException for missing or mistyped keys, and
                    // the outer catch sends that failure down the error-dialog path.
                    JSONObject item = new JSONObject(json);
                    int versionCode = item.getInt("versionCode");
                    URL url = FileHandler.toUrl(item.getString("url"));
                    String checksum = item.getString("sha256");
                    // The checksum must be exactly 64 hex characters, the length of a SHA-256 hex
                    // digest, and anything else fails like a read error.
                    if (!checksum.matches("[a-fA-F0-9]{64}")) {
                        throw new IOException("Invalid checksum");
                    }
                    UpdateTask task = new UpdateTask(fileHandler, dialog, versionCode, item, url, checksum);
                    fileHandler.post(task);
                    return;
                } catch (Exception exception) {
                    // Any failure, whether IO, JSON or URL, first posts a dismissal of the dialog
                    // and then a kind 6 task showing the message, in that order.
                    Objects.requireNonNull(dialog);
                    SyncCallback dismissTask = new SyncCallback(5, dialog);
                    fileHandler.post(dismissTask);
                    TaskRunnable messageTask = new TaskRunnable(fileHandler, "Could not check for updates. Check your internet connection and try again.", 6);
                    fileHandler.post(messageTask);
                    return;
                }
            }
            case 6: {
                FileHandler fileHandler = (FileHandler) this.target;
                String title = "Sample App update";
                String message = (String) this.payload;
                Activity activity = (Activity) fileHandler.host;
                // Shows a dialog whose single OK button only closes it, so the host must be an
                // Activity.
                new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton("OK", null).show();
                return;
            }
            case 7: {
                FileHandler fileHandler = (FileHandler) this.target;
                Activity activity = (Activity) fileHandler.host;
                // The payload runs only while the host activity is neither finishing nor
                // destroyed, and otherwise it is dropped without notice.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    Runnable task = (Runnable) this.payload;
                    task.run();
                    return;
                }
                return;
            }
            case 8: {
                MainActivity activity = (MainActivity) this.target;
                // Same guard as kind 7, except that the activity is the target itself.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    Runnable task = (Runnable) this.payload;
                    task.run();
                    return;
                }
                return;
            }
            case 9: {
                PeriodicCheckTask refreshTask = (PeriodicCheckTask) this.target;
                MainActivity refreshActivity = refreshTask.activity;
                // Work proceeds only when the activity is visible, the remote_playlists preference
                // (default false) is on, and no playlist load or save is running; otherwise
                // hasPendingReload is cleared and nothing is acknowledged or posted.
                if (refreshActivity.visible && refreshActivity.prefs.getBoolean("remote_playlists", false) && !refreshActivity.playlistLoading && !refreshActivity.savingPlaylist) {
                    int saved = 0;
                    JSONArray playlists = ((JSONObject) this.payload).optJSONArray("items");
                    // Collects the ids to acknowledge: items saved now and items already in
                    // remoteReceipts, so a repeated item is acknowledged again but not saved
                    // twice.
                    ArrayList receiptIds = new ArrayList();
                    if (playlists != null) {
                        for (int playlistIndex = 0; playlistIndex < playlists.length(); ++playlistIndex) {
                            String receiptId = null;
                            try {
                                JSONObject remoteItem = playlists.getJSONObject(playlistIndex);
                                // Parsing comes before the id is read, so an item that fails to
                                // parse is skipped without touching remoteReceipts or the
                                // acknowledgement list.
                                JSONObject playlistMessage = ApiClient.parsePlaylistMessage(remoteItem);
                                receiptId = remoteItem.getString("id");
                                boolean alreadySaved = refreshActivity.remoteReceipts.contains(receiptId);
                                if (alreadySaved) {
                                    receiptIds.add(receiptId);
                                    continue;
                                }
                                // The id is recorded before saving so a duplicate later in the
                                // same batch counts as already saved, and it is removed on failure
                                // so a later refresh can try that item again.
                                refreshActivity.remoteReceipts.add(receiptId);
                                try {
                                    refreshActivity.savePlaylist(playlistMessage);
                                    ++saved;
                                    receiptIds.add(receiptId);
                                } catch (Exception exception) {
                                    refreshActivity.remoteReceipts.remove(receiptId);
                                    throw exception;
                                }
                            } catch (Exception ignored) {
                                // a playlist that cannot be read or saved is skipped
                            }
                        }
                    }
                    // For example, three items where one was already saved and two save
                    // successfully give saved 2, one toast and three acknowledged ids.
                    if (saved > 0) {
                        refreshActivity.toast("Playlist received. Open Playlists to choose it.");
                        // The home screen is rebuilt only when it is the current screen.
                        if (refreshActivity.screen.equals("Home")) {
                            refreshActivity.showHome();
                        }
                    }
                    TaskRunnable acknowledge = new TaskRunnable(refreshTask, receiptIds, 10);
                    // The ids, even an empty list, go to the activity's executor as a kind 10
                    // task.
                    refreshActivity.executor.execute(acknowledge);
                    return;
                }
                refreshActivity.hasPendingReload = false;
                return;
            }
            case 10: {
                ArrayList receiptIds = (ArrayList) this.payload;
                PeriodicCheckTask checkTask = (PeriodicCheckTask) this.target;
                MainActivity ackActivity = checkTask.activity;
                try {
                    // Acknowledgements are sent one by one in list order, and the first exception
                    // stops the rest.
                    Iterator receiptIterator = receiptIds.iterator();
                    while (receiptIterator.hasNext()) {
                        String receiptId = (String) receiptIterator.next();
                        JSONObject ack = new JSONObject().put("id", receiptId);
                        ApiClient.postDevice(ackActivity.activation, "ack", ack);
                    }
                } catch (Exception exception) {
                    // failed acknowledgements are not retried here
                } finally {
                    // Because this is in finally, the follow-up PendingPlaylistTask is posted to
                    // the main handler even after a failed acknowledgement.
                    Handler mainHandler = ackActivity.mainHandler;
                    PendingPlaylistTask playlistLoop = new PendingPlaylistTask(checkTask, 2);
                    mainHandler.post(playlistLoop);
                }
                return;
            }
            case 11: {
                Consumer consumer = (Consumer) this.target;
                // Generic bridge that passes the payload to the consumer without a type check.
                consumer.accept(this.payload);
                return;
            }
            case 12: {
                TextOutput output = (TextOutput) this.target;
                CueGroup cues = (CueGroup) this.payload;
                // Delivers the cue group to the text output on whichever thread runs this task.
                output.onCues(cues);
                return;
            }
            case 13: {
                EventDispatcher dispatcher = (EventDispatcher) this.target;
                ComponentListener listener = dispatcher.listener;
                PlaybackController controller = listener.controller;
                VideoSize videoSize = (VideoSize) this.payload;
                // The video size is stored on the controller before the update message is sent.
                controller.videoSize = videoSize;
                VideoSizeEvent sizeEvent = new VideoSizeEvent(videoSize);
                // Listeners receive the new size as EVENT_VIDEO_SIZE_CHANGED through the
                // controller's listener set.
                controller.listeners.sendEvent(Player.EVENT_VIDEO_SIZE_CHANGED, sizeEvent);
                return;
            }
            case 14: {
                EventDispatcher dispatcher = (EventDispatcher) this.target;
                DecoderCounters counters = (DecoderCounters) this.payload;
                // Same lock handoff as kind 0, here for the video-disabled event, and the counters
                // go to the callback with the event time.
                synchronized (counters) {
                }
                ComponentListener listener = dispatcher.listener;
                DefaultAnalyticsCollector analyticsCollector = listener.controller.analyticsCollector;
                EventTime eventTime = analyticsCollector.generateEventTime(analyticsCollector.mediaPeriodQueueTracker.playingMediaPeriod);
                analyticsCollector.sendEvent(eventTime, AnalyticsListener.EVENT_VIDEO_DISABLED, new PeriodCallback(eventTime, counters, 18));
                return;
            }
            case 15: {
                TextureHolder holder = (TextureHolder) this.target;
                SurfaceTexture oldTexture = holder.texture;
                Surface oldSurface = holder.surface;
                SurfaceTexture texture = (SurfaceTexture) this.payload;
                // The new surface is handed to every listener before the old texture and surface
                // are released, so no listener is left holding a released surface. Iterating the
                // CopyOnWriteArrayList walks a snapshot, so listeners added meanwhile are not
                // visited.
                Surface surface = new Surface(texture);
                holder.texture = texture;
                holder.surface = surface;
                for (ComponentListener listener : (CopyOnWriteArrayList<ComponentListener>) holder.videoSurfaceListeners) {
                    PlaybackController controller = listener.controller;
                    controller.setVideoSurface(surface);
                }
                // The old texture and surface are null on first use, so only existing ones are
                // released.
                if (oldTexture != null) {
                    oldTexture.release();
                }
                if (oldSurface != null) {
                    oldSurface.release();
                }
                return;
            }
            case 16: {
                Counter counter = (Counter) this.target;
                // The counter is read once, and that value is what the callback receives.
                int value = counter.get();
                OutputCallback callback = (OutputCallback) this.payload;
                callback.onOutput(value);
                return;
            }
            case 17: {
                PlaybackController controller = (PlaybackController) this.target;
                PlaybackInfoUpdate update = (PlaybackInfoUpdate) this.payload;
                // The pending count drops by this update's count, and the update is applied only
                // when it reaches zero. For example, 3 pending minus 2 leaves 1, so only the
                // discontinuity is recorded.
                int pendingOperationAcks = controller.pendingOperationAcks - update.operationAcks;
                controller.pendingOperationAcks = pendingOperationAcks;
                // The discontinuity flag and reason are recorded even while acks remain, so they
                // carry over to later updates, and the last reason seen wins.
                if (update.positionDiscontinuity) {
                    controller.pendingDiscontinuityReason = update.discontinuityReason;
                    controller.pendingDiscontinuity = true;
                }
                if (pendingOperationAcks == 0) {
                    PlaybackInfo newPlaybackInfo = update.playbackInfo;
                    Timeline newTimeline = newPlaybackInfo.timeline;
                    Timeline currentTimeline = controller.playbackInfo.timeline;
                    // When the timeline goes from non-empty to empty, the masking window resets to
                    // index -1 at position 0.
                    if (!currentTimeline.isEmpty() && newTimeline.isEmpty()) {
                        controller.maskingWindowIndex = C.INDEX_UNSET;
                        controller.maskingWindowPositionMs = 0L;
                    }
                    if (!newTimeline.isEmpty()) {
                        // The cast assumes every non-empty timeline here is a SourceTimeline.
                        SourceTimeline playlistTimeline = (SourceTimeline) newTimeline;
                        List timelines = Arrays.asList(playlistTimeline.timelines);
                        // There must be one child timeline per media source holder, and each holder
                        // takes the child at its own index.
                        boolean match = timelines.size() == controller.mediaSourceHolderSnapshots.size();
                        // checkState throws IllegalStateException when the two counts differ.
                        Assertions.checkState(match);
                        for (int i = 0; i < timelines.size(); ++i) {
                            MediaSourceHolderSnapshot holder = (MediaSourceHolderSnapshot) controller.mediaSourceHolderSnapshots.get(i);
                            Timeline timeline = (Timeline) timelines.get(i);
                            holder.timeline = timeline;
                        }
                    }
                    // Starts true and becomes false when no discontinuity is pending, or when the
                    // new period id and start position equal the current period id and position.
                    boolean positionDiscontinuity = true;
                    long discontinuityWindowStartPositionUs;
                    if (controller.pendingDiscontinuity) {
                        if (newPlaybackInfo.periodId.equals(controller.playbackInfo.periodId)
                                && newPlaybackInfo.discontinuityStartPositionUs == controller.playbackInfo.positionUs) {
                            positionDiscontinuity = false;
                        }
                        if (positionDiscontinuity) {
                            // For ads or an empty timeline no period is looked up, so the raw
                            // period position is used unchanged.
                            if (!newTimeline.isEmpty() && !newPlaybackInfo.periodId.isAd()) {
                                MediaPeriodId periodId = newPlaybackInfo.periodId;
                                long positionUs = newPlaybackInfo.discontinuityStartPositionUs;
                                Object periodUid = periodId.periodUid;
                                Period period = controller.period;
                                newTimeline.getPeriodByUid(periodUid, period);
                                // The period position becomes a window position by adding the
                                // period's offset in its window, which getPeriodByUid fills in.
                                // For example, 2000000 plus 500000 gives 2500000.
                                discontinuityWindowStartPositionUs = positionUs + period.positionInWindowUs;
                            } else {
                                discontinuityWindowStartPositionUs = newPlaybackInfo.discontinuityStartPositionUs;
                            }
                        } else {
                            // no position set
                            discontinuityWindowStartPositionUs = C.TIME_UNSET;
                        }
                    } else {
                        discontinuityWindowStartPositionUs = C.TIME_UNSET;
                        positionDiscontinuity = false;
                    }
                    // Only the flag is reset; pendingDiscontinuityReason keeps its value until a
                    // later update overwrites it.
                    controller.pendingDiscontinuity = false;
                    controller.updatePlaybackInfo(newPlaybackInfo, Player.TIMELINE_CHANGE_REASON_SOURCE_UPDATE, positionDiscontinuity, controller.pendingDiscontinuityReason, discontinuityWindowStartPositionUs, C.INDEX_UNSET, false);
                }
                return;
            }
            default: {
                // Reached for every kind outside 0 to 17, and the payload must be a PlayerMessage.
                PlayerMessage message = (PlayerMessage) this.payload;
                try {
                    // Empty lock like the counters cases, taken and released before the target
                    // handles the message.
                    synchronized (message) {
                    }
                    try {
                        message.getTarget().handleMessage(message.getType(), message.getPayload());
                    } finally {
                        // Runs in finally, so the message is marked processed even when
                        // handleMessage throws.
                        message.markAsProcessed(true);
                    }
                } catch (ExoPlaybackException exception) {
                    // An ExoPlaybackException is logged and rethrown unchecked, so it propagates
                    // out of run on the thread running this task.
                    Log.e("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", exception);
                    throw new RuntimeException(exception);
                }
                return;
            }
        }
    }
}
