/*
 * Tests TrackPicker in two roles: splitting a provider export address into server, username and
 * password, and the OK handler of its track dialog. pickSecondTrack builds the dialog over a
 * player, loads the TrackSelectionView found in the handler's payload with one audio group of two
 * tracks and an override on the second, then presses OK, so the test can compare a player that
 * refuses track selection with one that allows it.
 */
package player.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;

import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.ForwardingPlayer;
import androidx.media3.common.MimeTypes;
import androidx.media3.common.Player;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.TrackSelectionOverride;
import androidx.media3.common.Tracks;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.TrackSelectionView;

import com.garudaplayer.pro.R;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrackPickerTest {
    @Test public void exportAddressSplitsIntoProviderCredentials() {
        // The server keeps scheme, host and port and drops the path; the password's %26 is
        // decoded, giving p&ss.
        TrackPicker parts=TrackPicker.fromUrl("http://tv.example:8080/get.php?username=ann&password=p%26ss&type=m3u_plus&output=ts");
        assertEquals("http://tv.example:8080",parts.server);
        assertEquals("ann",parts.username);
        assertEquals("p&ss",parts.password);
        // An address without username and password gives null.
        assertNull(TrackPicker.fromUrl("http://tv.example:8080/get.php?type=m3u_plus"));
    }

    /** Picks the second audio track in the dialog over the given player and presses OK. */
    private static void pickSecondTrack(Player player, TrackGroup group) {
        Context context=RuntimeEnvironment.getApplication();
        DialogInterface.OnClickListener ok=new TrackPicker(context,"Audio",player,C.TRACK_TYPE_AUDIO)
                .createHandler(LayoutInflater.from(context).inflate(R.layout.dialog_track_picker,null));
        // Both tracks are handled and only the first is marked selected, so the override to index
        // 1 is a real change.
        Tracks.Group tracks=new Tracks.Group(group,false,new int[]{C.FORMAT_HANDLED,C.FORMAT_HANDLED},new boolean[]{true,false});
        ((TrackSelectionView) ((app.ui.DialogClickHandler) ok).payload).init(Collections.singletonList(tracks),false,
                Collections.singletonMap(group,new TrackSelectionOverride(group,1)),null,null);
        ok.onClick(null,DialogInterface.BUTTON_POSITIVE);
    }

    @Test public void okAppliesTheChosenTrackOnlyWhenThePlayerAllowsIt() {
        ExoPlayer player=new ExoPlayer.Builder(RuntimeEnvironment.getApplication()).build();
        TrackGroup group=new TrackGroup(new Format.Builder().setSampleMimeType(MimeTypes.AUDIO_AAC).setLanguage("en").build(),
                new Format.Builder().setSampleMimeType(MimeTypes.AUDIO_AAC).setLanguage("el").build());
        // The wrapper reports every command as unavailable, so OK must leave the overrides empty.
        pickSecondTrack(new ForwardingPlayer(player) { @Override public boolean isCommandAvailable(int command) { return false; } },group);
        assertTrue(player.getTrackSelectionParameters().overrides.isEmpty());
        pickSecondTrack(player,group);
        // With the real player the override for the group points at track 1.
        assertEquals(new TrackSelectionOverride(group,1),player.getTrackSelectionParameters().overrides.get(group));
        player.release();
    }
}
