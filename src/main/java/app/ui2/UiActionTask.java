/*
 * Bundles the objects for one UI update and runs it, with kind choosing which: 0 reports a failed
 * playlist load in a dialog, 1 marks the guide unavailable, 2 adds loaded episodes, 3 completes
 * the playlist progress dialog, 4 filters bouquet names, and any other value filters live channels
 * by group and title. The seven Object fields are cast to different types per kind, so constructor
 * arguments must sit in the fields the chosen branch reads. Kinds 1 and 2 first check that the
 * activity still shows the same layout, playlist or item, and change nothing otherwise.
 */
package app.ui2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garudaplayer.pro.MainActivity;

import player.internal.SyncCallback;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.SSLException;

public final class UiActionTask implements Runnable {
    public final int kind;
    public final Object label;
    public final Object container;
    public final Object items;
    public final Object extra;
    public final Object payload;
    public final Object owner;

    public UiActionTask(final Object owner, final Object items, final Object payload, final Object extra, final Object label, final Object container, final int kind) {
        this.kind = kind;
        this.owner = owner;
        this.items = items;
        this.payload = payload;
        this.extra = extra;
        this.label = label;
        this.container = container;
    }

    // Finishes the playlist progress dialog (kind 3)
    public UiActionTask(final MainActivity owner, final ProgressBar container, final TextView label, final AlertDialog extra, final List items, final Playlist payload) {
        this.kind = 3;
        this.owner = owner;
        this.container = container;
        this.label = label;
        this.extra = extra;
        this.items = items;
        this.payload = payload;
    }

    // Shows loaded episodes on the series details screen (kind 2)
    public UiActionTask(final MainActivity owner, final Playlist payload, final Channel extra, final String label, final List items, final LinearLayout container) {
        this.kind = 2;
        this.owner = owner;
        this.payload = payload;
        this.extra = extra;
        this.label = label;
        this.items = items;
        this.container = container;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            // Kind 0: a non-empty list still replaces activity.channels; episodeCache and
            // selectedSeries are cleared only when no playlist is active or its playlist_id
            // differs from the provider's.
            case 0: {
                final MainActivity activity = (MainActivity) this.owner;
                final List list = (List) this.items;
                if (list != null && !list.isEmpty()) {
                    final Playlist activePlaylist = activity.activePlaylist;
                    final Playlist provider = (Playlist) this.payload;
                    if (activePlaylist == null || !activePlaylist.config.optString("playlist_id").equals(provider.config.optString("playlist_id"))) {
                        activity.episodeCache.clear();
                        activity.selectedSeries = null;
                    }
                    activity.activePlaylist = provider;
                    activity.channels.clear();
                    activity.channels.addAll(list);
                }
                activity.playlistLoading = false;
                final String translate = ApiClient.translate(activity.language, "Playlist could not load");
                final AlertDialog dialog = (AlertDialog) this.extra;
                dialog.setTitle(translate);
                final StringBuilder sb = new StringBuilder();
                // In this kind, container holds the exception that ended the load.
                final Exception ex = (Exception) this.container;
                Throwable cause = ex;
                String message = null;
                // Walk the cause chain for a known network failure
                while (cause != null) {
                    if (cause instanceof SocketTimeoutException) {
                        message = "Playlist request timed out. Check your connection and try again.";
                        break;
                    }
                    if (cause instanceof UnknownHostException) {
                        message = "Provider address could not be found. Check the server address and internet connection.";
                        break;
                    }
                    if (cause instanceof SSLException) {
                        message = "Secure connection to the provider failed. Ask your provider to check its HTTPS certificate.";
                        break;
                    }
                    if (cause instanceof ConnectException) {
                        message = "Could not connect to the provider. Check the server and port.";
                        break;
                    }
                    // Matches messages such as "Service returned 404"; the last three characters
                    // give the code, so the text reads "Provider returned HTTP 404. ...".
                    final String causeMessage = cause.getMessage();
                    if (causeMessage != null && causeMessage.matches("Service returned [0-9]{3}")) {
                        message = "Provider returned HTTP " + causeMessage.substring(causeMessage.length() - 3) + ". Check your playlist link, account and provider access.";
                        break;
                    }
                    cause = cause.getCause();
                }
                // With no match in the cause chain, the top exception's message picks the
                // no-playable-items hint, otherwise a generic text naming the exception's simple
                // class name.
                if (message == null) {
                    message = "This playlist has no playable items".equals(ex.getMessage()) ? "The link returned no playable channels. Use the provider's direct M3U download link." : "Playlist could not be read (" + ex.getClass().getSimpleName() + "). Check the direct M3U link and try again.";
                }
                final StringBuilder text = sb.append(ApiClient.translate(activity.language, message));
                String suffix;
                // A non-null list adds the retained note even when it is empty.
                if (list != null) {
                    suffix = " · Saved playlist retained";
                } else {
                    suffix = "";
                }
                ((TextView) this.label).setText(text.append(suffix).toString());
                // Turns the positive button into a visible, enabled Close button.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(View.VISIBLE);
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(ApiClient.translate(activity.language, "Close"));
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                // Only the Home screen is redrawn, so it reflects the current channel list.
                if (activity.screen.equals("Home")) {
                    activity.showHome();
                    return;
                }
                break;
            }
            case 1: {
                final MainActivity activity = (MainActivity) this.owner;
                // Acts only when the flag in items[0] is false, rootLayout is still the payload
                // layout, the screen is Live preview or that layout is the preview container, and
                // currentItem is still the extra channel.
                if (!((boolean[]) this.items)[0] && activity.rootLayout == (LinearLayout) this.payload && (activity.screen.equals("Live preview") || activity.previewContainer == (LinearLayout) this.payload) && activity.currentItem == (Channel) this.extra) {
                    ((TextView) this.label).setText(ApiClient.translate(activity.language, "Guide unavailable"));
                    final LinearLayout linearLayout = (LinearLayout) this.container;
                    linearLayout.removeAllViews();
                    linearLayout.addView(activity.createText("Check the TV guide source in Settings.", 12.0f, MainActivity.mutedColor));
                    return;
                }
                break;
            }

            case 3: {
                final MainActivity activity = (MainActivity) this.owner;
                ((ProgressBar) this.container).setProgress(100);
                ((TextView) this.label).setText("100%");
                // Fills the bar and label to 100% first, then posts SyncCallback with kind 5 and
                // the dialog to run after 250 ms.
                activity.mainHandler.postDelayed(new SyncCallback(5, (AlertDialog) this.extra), 250L);
                activity.playlistLoading = false;
                final Playlist provider = (Playlist) this.payload;
                final List list = (List) this.items;
                // Unlike kind 0, a non-empty list clears episodeCache and selectedSeries whichever
                // playlist was active; a null or empty list goes to showLoadingPlaylist with
                // false.
                if (list != null && !list.isEmpty()) {
                    activity.activePlaylist = provider;
                    activity.channels.clear();
                    activity.channels.addAll(list);
                    activity.episodeCache.clear();
                    activity.selectedSeries = null;
                    activity.showHome();
                    return;
                }
                activity.showLoadingPlaylist(provider, false);
                return;
            }
            case 2: {
                final MainActivity activity = (MainActivity) this.owner;
                // Episodes are cached under label and shown only if the active playlist, the
                // Series details screen and the selected series still match what was passed in;
                // otherwise they are neither cached nor shown.
                if (activity.activePlaylist == (Playlist) this.payload && activity.screen.equals("Series details")) {
                    if (activity.selectedSeries == (Channel) this.extra) {
                        final HashMap episodeCache = activity.episodeCache;
                        final String key = (String) this.label;
                        final List list = (List) this.items;
                        episodeCache.put(key, list);
                        activity.addEpisodes((LinearLayout) this.container, list);
                        return;
                    }
                    break;
                }
                break;
            }
            case 4: {
                final MultiViewPanel multiViewPanel = (MultiViewPanel) this.owner;
                // Kind 4: the query is trimmed and lowercased, and matching is a lowercase
                // substring test.
                final String query = ((EditText) this.items).getText().toString().trim().toLowerCase(Locale.ROOT);
                final ArrayList results = (ArrayList) this.payload;
                results.clear();
                // An empty query first adds the localized All bouquets entry; every string
                // contains the empty string, so all bouquets follow. Example: query "spo" keeps
                // "Sports" and drops "News".
                if (query.isEmpty()) {
                    results.add(multiViewPanel.localize("All bouquets"));
                }
                for (final String bouquet : (LinkedHashSet<String>) this.extra) {
                    if (bouquet.toLowerCase(Locale.ROOT).contains(query)) {
                        results.add(bouquet);
                    }
                }
                ((ArrayAdapter) this.label).notifyDataSetChanged();
                ((ListView) this.container).setSelection(0);
                return;
            }

            default: {
                final MultiViewPanel panel = (MultiViewPanel) this.owner;
                // Default kind: matches and names are refilled in step, so the same index gives a
                // channel and its title.
                final ArrayList matches = (ArrayList) this.items;
                matches.clear();
                final ArrayList names = (ArrayList) this.payload;
                names.clear();
                // Lowercased but not trimmed, unlike kind 4, so a trailing space in the field must
                // match too.
                final String query = ((EditText) this.extra).getText().toString().toLowerCase(Locale.ROOT);
                for (final Channel channel : panel.liveChannels) {
                    // label[0] holds the group filter; null accepts every group.
                    final String group = ((String[]) this.label)[0];
                    if ((group == null || channel.group.equals(group)) && channel.title.toLowerCase(Locale.ROOT).contains(query)) {
                        matches.add(channel);
                        names.add(channel.title);
                    }
                }
                ((ArrayAdapter) this.container).notifyDataSetChanged();
                break;
            }
        }
    }
}
