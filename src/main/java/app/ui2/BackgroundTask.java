/*
 * Runs one of several jobs chosen by mode, and the Object slots hold different types in each case.
 * Mode 0 records a code and its expiry from a JSON response shown in an open dialog. Mode 1 builds
 * and plays a catch-up channel for a guide entry. Mode 2 loads a series' episodes cache-first.
 * Mode 3 starts a TV-guide load marked with a token, and mode 4 shows a guide error only if that
 * load is still current. The default loads the catalogue. Results for the UI are handed back
 * through activity.postToUi as new tasks rather than applied here.
 */
package app.ui2;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.media3.exoplayer.ExoPlayer;

import com.garudaplayer.pro.MainActivity;

import java.util.List;

import org.json.JSONObject;

public final class BackgroundTask implements Runnable {
    public final int mode;
    public final MainActivity activity;
    /**
     * Each case casts these slots to its own types, so arguments must be passed in the order that
     * case expects. A wrong type fails with ClassCastException only when run is called.
     */
    public final Object provider;
    public final Object payload;
    public final Object view;
    public final Object dialog;

    /**
     * This constructor is fixed to mode 5, which falls to the default branch and loads the
     * catalogue for provider.
     */
    public BackgroundTask(MainActivity activity, Playlist provider, ProgressBar payload, TextView view, AlertDialog dialog) {
        mode = 5; this.activity = activity; this.provider = provider; this.payload = payload; this.view = view; this.dialog = dialog;
    }

    /**
     * In this general form, the meaning of dialog, provider, payload and view depends on mode, as
     * each case below reads them.
     */
    public BackgroundTask(MainActivity activity, Object dialog, Object provider, Object payload, Object view, int mode) {
        this.mode = mode; this.activity = activity; this.dialog = dialog; this.provider = provider; this.payload = payload; this.view = view;
    }

    @Override
    public final void run() {
        // Mode 5, and any value outside 0 to 4, takes the default branch.
        switch (mode) {
            case 0 -> {
                AlertDialog dialog = (AlertDialog) this.dialog;
                // Both buttons are turned back on once the response has arrived.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setEnabled(true);
                activity.prefs.edit().putBoolean("remote_playlists", true).apply();
                JSONObject response = (JSONObject) payload;
                String code = response.optString("code");
                ((String[]) provider)[0] = code;
                // elapsedRealtime counts from boot and ignores wall-clock changes. With no
                // valid_for the code lasts 600 s, so expiry is now + 600000 ms, and valid_for 90
                // gives now + 90000 ms. The result goes back through slot 0 of the long array in
                // view, as the code does through the String array in provider.
                long expiry = SystemClock.elapsedRealtime() + response.optLong("valid_for", 600L) * 1000L;
                ((long[]) view)[0] = expiry;
            }
            case 1 -> {
                // Mode 1: dialog is the channel, provider the programme, payload the Playlist
                // and view the title TextView.
                Channel sourceChannel = (Channel) dialog;
                EpgEntry programme = (EpgEntry) provider;
                String title = programme.title;
                var titleView = (TextView) view;
                Playlist provider = (Playlist) payload;
                try {
                    // The catch-up channel is named like "News · Evening bulletin" and keeps the
                    // source channel's group and logo. Its user agent and referrer are copied
                    // after construction.
                    String catchupName = sourceChannel.title + " · " + title;
                    // Any exception from building the URL or starting playback ends in the toast
                    // below rather than leaving the task.
                    String catchupUrl = provider.catchUpUrl(sourceChannel, programme);
                    Channel catchupChannel = new Channel(catchupName, catchupUrl, sourceChannel.group, sourceChannel.logo, "catchup");
                    catchupChannel.userAgent = sourceChannel.userAgent;
                    catchupChannel.referrer = sourceChannel.referrer;
                    activity.playCatchup(catchupChannel, titleView, title);
                } catch (Exception exception) {
                    activity.toast("This provider's catch-up format is unavailable or unsupported.");
                }
            }
            case 2 -> {
                // Mode 2: episodes come from the cache, keyed by provider and seriesId, when
                // present, and otherwise from the provider.
                Playlist provider = (Playlist) dialog;
                String seriesId = (String) this.provider;
                var series = (Channel) payload;
                var container = (LinearLayout) view;
                try {
                    // loadedCache decides whether to write back, so only episodes that came from
                    // the provider are saved.
                    boolean loadedCache = false;
                    PlaylistCacheStore cacheStore = new PlaylistCacheStore(activity);
                    List episodes = null;
                    try {
                        // A cache read that throws is treated like a miss: episodes stays null, so
                        // the provider is asked.
                        episodes = cacheStore.loadEpisodes(provider, seriesId);
                    } catch (Exception ignored) {}
                    if (episodes != null) {
                        loadedCache = true;
                    } else {
                        // If this load throws, the outer catch posts the app.ui.BackgroundTask
                        // mode 4 task instead of the episode list.
                        episodes = provider.loadEpisodes(series);
                    }
                    if (!loadedCache) {
                        // A failed save is ignored, and the loaded episodes are still shown.
                        try {
                            cacheStore.saveEpisodes(provider, seriesId, episodes);
                        } catch (Exception exception) {
                        }
                    }
                    activity.postToUi(new UiActionTask(activity, provider, series, seriesId, episodes, container));
                } catch (Exception exception) {
                    activity.postToUi(new app.ui.BackgroundTask(activity, series, container, 4));
                }
            }
            case 3 -> {
                Channel channel = (Channel) dialog;
                // Only channels with archiveDays above 0 get the inline programme list, and slot 0
                // of the boolean array passed as provider is set for them. Other channels open the
                // guide through showGuide instead.
                if (channel.archiveDays > 0) {
                    ((boolean[]) provider)[0] = true;
                    // Without an active playlist nothing more happens here, though the flag is
                    // already set.
                    if (activity.activePlaylist != null) {
                        activity.dismissHint();
                        Playlist provider = activity.activePlaylist;
                        LinearLayout root = activity.rootLayout;
                        ExoPlayer player = activity.player;
                        // Each load puts a fresh token on the programmes layout. A later load
                        // replaces it, so earlier results can be told apart by comparing tags, as
                        // mode 4 does.
                        Object token = new Object();
                        LinearLayout programmes = (LinearLayout) payload;
                        programmes.setTag(token);
                        programmes.removeAllViews();
                        // The list is rebuilt as a Watch live button followed by a loading line,
                        // and the load task receives that line.
                        programmes.addView(activity.createButton("Watch live", false, new app.ui.BackgroundTask(activity, channel, (TextView) view, 5)));
                        TextView textView = activity.createText("Loading TV guide…", 14.0f, MainActivity.mutedColor);
                        programmes.addView(textView);
                        ProgramLoadTask programLoadTask = new ProgramLoadTask(activity, provider, channel, root, player, programmes, token, textView, (TextView) view);
                        // The guide itself is fetched by ProgramLoadTask on activity.executor.
                        activity.executor.execute(programLoadTask);
                    }
                } else {
                    activity.showGuide(channel, false);
                }
            }
            case 4 -> {
                // The message appears only if the activity still shows the same root layout and
                // the programme layout still carries this task's token. Otherwise the result
                // belongs to a screen or load that has since been replaced.
                if (activity.rootLayout == (LinearLayout) dialog && ((LinearLayout) provider).getTag() == this.payload) {
                    ((TextView) view).setText(ApiClient.translate(activity.language, "Guide unavailable. Check your provider or XMLTV URL in Settings."));
                }
            }
            // Default (mode 5) loads the catalogue with progress updates. A failure leaves
            // catalogue null, and the UI task is posted either way.
            default -> {
                Playlist provider = (Playlist) this.provider;
                var progressBar = (ProgressBar) payload;
                var statusLabel = (TextView) view;
                List catalogue = null;
                try {
                    PlaylistCacheStore store = new PlaylistCacheStore(activity);
                    // ProgressConsumer gets the progress bar and label so loadCatalogue can report
                    // to them.
                    ProgressConsumer updater = new ProgressConsumer(activity, progressBar, statusLabel);
                    catalogue = store.loadCatalogue(provider, updater);
                } catch (Exception exception) {
                }
                activity.postToUi(new UiActionTask(activity, progressBar, statusLabel, (AlertDialog) dialog, catalogue, provider));
            }
        }

    }
}
