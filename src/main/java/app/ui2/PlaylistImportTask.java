/*
 * Loads a playlist in the background and reports the outcome to the UI thread in order. The
 * channel types from any cached catalogue are passed to the provider's load. An empty or failed
 * load posts UiActionTask with the old cached list. A good load posts BitmapDisplayTask, then
 * tries to cache the catalogue, then posts ActivityActionTask with whether that worked.
 */
package app.ui2;

import android.app.AlertDialog;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garudaplayer.pro.MainActivity;

import player.internal.BitmapDisplayTask;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Loads a playlist in the background, caches it and posts each result to the UI thread. */
public final class PlaylistImportTask implements Runnable {
    public final MainActivity activity;
    public final Playlist provider;
    public final int[] channelIds;
    public final long[] timestamps;
    public final AlertDialog dialog;
    public final ProgressBar progressBar;
    public final TextView titleView;
    public final TextView messageView;
    public final boolean replaceExisting;

    public PlaylistImportTask(MainActivity activity, Playlist provider, int[] channelIds, long[] timestamps,
                       AlertDialog dialog, ProgressBar progressBar, TextView titleView, TextView messageView,
                       boolean replaceExisting) {
        this.activity = activity;
        this.provider = provider;
        this.channelIds = channelIds;
        this.timestamps = timestamps;
        this.dialog = dialog;
        this.progressBar = progressBar;
        this.titleView = titleView;
        this.messageView = messageView;
        this.replaceExisting = replaceExisting;
    }

    @Override
    public void run() {
        try {
            ProgressReporter progress = new ProgressReporter(activity, channelIds, timestamps,
                dialog, progressBar, titleView, messageView);
            PlaylistCacheStore cache = new PlaylistCacheStore(activity);
            Set<String> previousTypes = new HashSet<>();
            try {
                // A missing or unreadable cache leaves previousTypes empty and the load still goes
                // ahead.
                List<Channel> previous = cache.loadCatalogue(provider, new NoOpProgressConsumer());
                if (previous != null) for (Channel channel : previous) previousTypes.add(channel.type);
            } catch (Exception ignored) {}
            List<Channel> loaded = provider.load(progress, previousTypes);
            // Throwing here sends an empty playlist down the same failure path as a load error.
            if (loaded.isEmpty()) throw new Exception("This playlist has no playable items");
            if (replaceExisting) {
                // The config is saved only after a non-empty load, so a failed import saves
                // nothing.
                activity.savePlaylist(provider.config);
            }
            activity.postToUi(new BitmapDisplayTask(activity, provider, loaded, dialog, 2));
            // The loaded list is already handed over; caching it is best-effort.
            boolean cachedCatalogue = false;
            // clearCache runs only after saveCatalogue succeeds, and cachedCatalogue becomes true
            // only if both succeed; the ProgressForwarder posts each percent of the save as a
            // StatusUpdater.
            try { new PlaylistCacheStore(activity).saveCatalogue(provider, loaded, new ProgressForwarder(1, activity)); new PlaylistCacheStore(activity).clearCache(provider); cachedCatalogue = true; }
            catch(Exception e) { activity.postToUi(new MenuActionRunnable(activity,0)); }
            activity.postToUi(new ActivityActionTask(activity, cachedCatalogue, 1));
        } catch (Exception e) {
            List<Channel> previous = null;
            // previous stays null if the cache cannot be read, and UiActionTask receives that
            // null.
            try { previous = new PlaylistCacheStore(activity).loadCatalogue(provider, new NoOpProgressConsumer()); } catch (Exception ignored) {}
            activity.postToUi(new UiActionTask(activity, previous, provider, dialog, messageView, e, 0));
        }
    }
}
