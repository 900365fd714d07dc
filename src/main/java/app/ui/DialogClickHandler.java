/*
 * Handles clicks for several dialogs, with mode choosing the action and owner and payload cast to
 * match it. Mode 0 copies a TrackSelectionView's disabled flag and overrides into the player's
 * track selection parameters. Mode 1 stores the chosen subtitle language and applies it to the
 * track selector. Mode 2 hands the dialog to a task on the activity's executor. Any other mode
 * removes a playlist, restores it if saving fails, and otherwise deletes its cached files and
 * resets playback state when it was the active playlist.
 */
package app.ui;

import app.ui2.DialogActionTask;
import app.ui2.Playlist;
import app.ui2.PlaylistCacheStore;

import player.internal.TrackPicker;

import android.content.DialogInterface;

import androidx.media3.common.C;
import androidx.media3.common.Player;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.TrackSelectionOverride;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.ui.TrackSelectionView;

import com.garudaplayer.pro.MainActivity;

import org.json.JSONObject;

import java.util.Objects;

/**
 * Click listener for several dialogs; {@code mode} selects the action.
 */
public final class DialogClickHandler implements android.content.DialogInterface.OnClickListener {

    /**
     * Modes 0 to 2 have their own branches, and any other value removes the playlist given as
     * payload.
     */
    public final int mode;
    public final Object owner;
    public final Object payload;

    public DialogClickHandler(Object owner, Object payload, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.payload = payload;
    }

    /**
     * which is the clicked item index; only mode 1 reads it.
     */
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (mode) {
            case 0: {
                TrackPicker picker = (TrackPicker) owner;
                Objects.requireNonNull(picker);
                TrackSelectionView selectionView = (TrackSelectionView) payload;
                boolean isDisabled = selectionView.getIsDisabled();
                java.util.Map<TrackGroup, TrackSelectionOverride> overrides =
                        selectionView.getOverrides();
                // The picker's trackUpdate must be a ListenerEvent whose value is the Player and
                // whose index is used as the track type.
                ListenerEvent trackUpdate = (ListenerEvent) picker.trackUpdate;
                Player player = (Player) trackUpdate.value;
                // Without this command the click changes nothing.
                if (player.isCommandAvailable(Player.COMMAND_SET_TRACK_SELECTION_PARAMETERS)) {
                    TrackSelectionParameters current = player.getTrackSelectionParameters();
                    Objects.requireNonNull(current);
                    TrackSelectionParameters.Builder builder = current.buildUpon();
                    // All overrides of this track type are cleared before the view's overrides are
                    // added, so the view's state replaces the earlier state for this type instead
                    // of merging with it.
                    builder.setTrackTypeDisabled(trackUpdate.index, isDisabled);
                    builder.clearOverridesOfType(trackUpdate.index);
                    for (TrackSelectionOverride override : overrides.values()) {
                        builder.addOverride(override);
                    }
                    player.setTrackSelectionParameters(builder.build());
                }
                return;
            }
            case 1: {
                MainActivity activity = (MainActivity) owner;
                android.content.SharedPreferences.Editor editor = activity.prefs.edit();
                String[] keys = (String[]) payload;
                // which must be within keys. The preference is saved even with no player, and
                // choosing a language turns subtitles back on.
                editor.putString("subtitle_language", keys[which])
                        .putBoolean("subtitles_off", false)
                        .apply();
                // Overrides are cleared so that the preferred language can take effect, and text
                // tracks are re-enabled to match the saved flag.
                if (activity.player != null) {
                    DefaultTrackSelector trackSelector = activity.trackSelector;
                    DefaultTrackSelector.Parameters current = trackSelector.getParameters();
                    Objects.requireNonNull(current);
                    DefaultTrackSelector.Parameters.Builder builder = current.buildUpon();
                    builder.clearOverridesOfType(C.TRACK_TYPE_TEXT);
                    builder.setTrackTypeDisabled(C.TRACK_TYPE_TEXT, false);
                    builder.setPreferredTextLanguage(keys[which]);
                    trackSelector.setParameters(builder.build());
                }
                return;
            }
            case 2: {
                MainActivity activity = (MainActivity) owner;
                Objects.requireNonNull(activity);
                DialogActionTask task = new DialogActionTask(activity, (android.app.AlertDialog) payload, 0);
                // The task runs on the activity's executor rather than on the thread that
                // delivered the click.
                activity.executor.execute(task);
                return;
            }
            default: {
                MainActivity activity = (MainActivity) owner;
                Objects.requireNonNull(activity);
                JSONObject playlist = (JSONObject) payload;
                String playlistId = playlist.optString("playlist_id");
                // The first playlist with the same playlist_id wins; if none matches, the method
                // returns with nothing changed.
                int index = -1;
                for (int j = 0; j < activity.playlists.size(); j++) {
                    if (((JSONObject) activity.playlists.get(j)).optString("playlist_id").equals(playlistId)) {
                        index = j;
                        break;
                    }
                }
                if (index < 0) {
                    return;
                }
                // The playlist is removed before saving so the saved list leaves it out. If saving
                // throws, it is put back at the same index and the method returns before any files
                // are deleted.
                activity.playlists.remove(index);
                try {
                    activity.persistPlaylists();
                } catch (Exception error) {
                    activity.playlists.add(index, playlist);
                    activity.toast("Could not remove the playlist.");
                    return;
                }
                // Cached files are deleted only after a successful save, and the results of delete
                // are not checked.
                PlaylistCacheStore cacheStore = new PlaylistCacheStore(activity);
                Playlist removedPlaylist = new Playlist(playlist);
                cacheStore.catalogueFile(removedPlaylist).delete();
                cacheStore.legacyCatalogueFile(removedPlaylist).delete();
                cacheStore.clearCache(removedPlaylist);
                // Playback and channel state are reset only when the removed playlist was the
                // active one.
                if (activity.activePlaylist != null && activity.activePlaylist.config.optString("playlist_id").equals(playlistId)) {
                    activity.stopPlayback();
                    activity.activePlaylist = null;
                    activity.channels.clear();
                    activity.episodeCache.clear();
                    activity.selectedSeries = null;
                }
                // Home and the playlist chooser are shown after every successful removal.
                activity.showHome();
                activity.showPlaylistChooser();
            }
        }
    }
}
