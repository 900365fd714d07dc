/*
 * Plays a stream that fails and checks what the player screen does around that failure: the error
 * dialog and leaving it, the audio menu, and the video size chosen for the next player. watchNews
 * is the shared setup; the playlist's one entry has a relative address, so it is requested from
 * the served test address, where it gets a 404 that the error dialog reports.
 */
package com.garudaplayer.pro;

import static com.garudaplayer.pro.AppDriver.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.Button;

import androidx.media3.ui.AspectRatioFrameLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers="w960dp-h540dp-land")
public class PlaybackTest {
    /** Plays the playlist's one channel from the Live TV section; its stream answers 404. */
    static void watchNews() throws Exception {
        String base=serve("/list.m3u","#EXTM3U\n#EXTINF:-1 group-title=\"News\",News One\nlive/news.ts\n");
        start();
        // The playlist is added directly from a JSON config, skipping the add dialog.
        addPlaylist(new JSONObject().put("type","m3u").put("url",base+"/list.m3u"));
        click("Live TV · 1");
        pick("News One");
        choose("Watch live");
        assertEquals("Player",activity.screen);
        until("the error dialog shows",() -> shows("Provider returned HTTP 404"));
    }

    @Test
    public void aStreamThatFailsShowsTheErrorDialog() throws Exception {
        watchNews();
        click("Back to channels");
        // Leaving the error dialog goes back to the live preview of the same item with the player
        // kept.
        assertEquals("Live preview",activity.screen);
        assertEquals("News One",activity.currentItem.title);
        assertNotNull(activity.player);
        // The side menu's button, not the guide hint that also names Settings.
        for(View view:views()) if(view instanceof Button && ((Button) view).getText().toString().equals("Settings")) view.performClick();
        run(200);
        assertEquals("Settings",activity.screen);
        // Opening Settings releases the player, so the field is null.
        assertNull(activity.player);
    }

    @Test
    public void theAudioMenuSaysWhenThereIsNoOtherTrack() throws Exception {
        watchNews();
        press("Audio and subtitles");
        choose("Audio track");
        assertEquals("No alternate audio track available.",ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theChosenVideoSizeHoldsForTheNextPlayer() throws Exception {
        watchNews();
        // New players start in zoom mode.
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_ZOOM,activity.playerView.getResizeMode());
        press("Video size");
        choose("Fit");
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_FIT,activity.playerView.getResizeMode());
        press("Back to channels");
        // Full screen makes a new player, and it keeps the Fit mode chosen for the old one.
        click("Full screen");
        assertEquals("Player",activity.screen);
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_FIT,activity.playerView.getResizeMode());
    }
}
