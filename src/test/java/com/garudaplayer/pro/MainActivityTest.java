/*
 * Drives the app's main activity under Robolectric on a 960 by 540 dp landscape screen, one test
 * per user flow: first start, adding M3U and Xtream playlists, address checks, switching and
 * removing playlists, the guide source, language and an ended trial. Each test calls AppDriver's
 * start, then clicks, chooses and types by the text a person would see, and asserts on fields of
 * the shared activity and on screen text. Remote sources come from serve, which pairs request
 * paths with response bodies and returns the base address. Playlist steps end with a wait for the
 * loading and saving flags to clear, so later assertions see the stored result.
 */
package com.garudaplayer.pro;

import static com.garudaplayer.pro.AppDriver.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers="w960dp-h540dp-land")
public class MainActivityTest {
    /**
     * addingAnM3uPlaylistShowsItsSections expects these two entries to show as "Live TV · 1" and
     * "Movies · 1", so the entry grouped as News still counts toward Live TV.
     */
    static final String M3U="#EXTM3U\n#EXTINF:-1 tvg-id=\"news.uk\" group-title=\"News\",News One\nhttp://127.0.0.1:1/live/news.ts\n"
            +"#EXTINF:-1 group-title=\"Movies\",Big Film\nhttp://127.0.0.1:1/movie/film.mp4\n";

    /**
     * Fills and submits the M3U form, then blocks until the playlist has loaded and been saved, so
     * callers can read playlists and channels at once.
     */
    static void addM3u(String name, String address) {
        // The add button is labelled "Add playlist" only while no playlist exists and "Add another
        // playlist" after that, so the label is picked from the current list.
        click(activity.playlists.isEmpty()?"Add playlist":"Add another playlist");
        choose("M3U playlist");
        type("Playlist name",name);
        type("playlist.m3u",address);
        click("Connect");
        until("the playlist loads",() -> !activity.playlistLoading && !activity.savingPlaylist);
    }

    @Test
    public void firstStartShowsHomeUnderTheTrial() {
        start();
        assertEquals("Home",activity.screen);
        assertTrue(screenText(),shows("Add a playlist to start watching."));
        // A fresh install starts inside the trial, so playback is allowed without activation.
        assertTrue(activity.activation.isAllowedNow());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theScreenBackgroundStaysOpaqueWhenRedrawn() {
        start();
        Bitmap shot=Bitmap.createBitmap(100,100,Bitmap.Config.ARGB_8888);
        activity.rootLayout.getBackground().setBounds(0,0,100,100);
        // The bitmap is cleared to transparent before each of the two draws, so the second pass
        // checks that a redraw still paints an opaque pixel rather than leaving what the first
        // draw left.
        for(int draw=0;draw<2;draw++) {
            shot.eraseColor(Color.TRANSPARENT);
            activity.rootLayout.getBackground().draw(new Canvas(shot));
        }
        assertEquals(255,Color.alpha(shot.getPixel(90,90)));
    }

    @Test
    public void addingAnM3uPlaylistShowsItsSections() throws Exception {
        String base=serve("/list.m3u",M3U);
        start();
        addM3u("Home",base+"/list.m3u");
        assertTrue(screenText(),shows("Live TV · 1") && shows("Movies · 1"));
        assertEquals(1,activity.playlists.size());
    }

    @Test
    public void anEmptyOrMalformedAddressKeepsTheDialogOpenWithTheError() {
        start();
        click("Add playlist");
        choose("M3U playlist");
        // An empty address and then a relative one are both refused with the same field error,
        // while the dialog stays open and nothing is saved.
        EditText address=type("playlist.m3u","");
        click("Connect");
        assertEquals("Use a complete HTTP or HTTPS address",String.valueOf(address.getError()));
        type("playlist.m3u","provider/list.m3u");
        click("Connect");
        assertEquals("Use a complete HTTP or HTTPS address",String.valueOf(address.getError()));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(activity.playlists.isEmpty());
    }

    @Test
    public void addingAnXtreamAccountLoadsItsChannels() throws Exception {
        String auth="/player_api.php?username=ann&password=secret";
        // The three bodies answer the account check, the category list and the stream list, each
        // keyed by the full path and query the app requests.
        String base=serve(auth,"{\"user_info\":{\"auth\":1,\"status\":\"Active\",\"exp_date\":\"4102444800\"},\"server_info\":{\"timezone\":\"UTC\"}}",
                auth+"&action=get_live_categories","[{\"category_id\":\"7\",\"category_name\":\"Sport\"}]",
                auth+"&action=get_live_streams","[{\"stream_id\":21,\"name\":\"Sport One\",\"category_id\":\"7\"}]");
        start();
        click("Add playlist");
        choose("Xtream Codes");
        type("provider.com:port",base);
        type("Username","ann");
        type("Password","secret");
        click("Connect");
        until("the account loads",() -> !activity.playlistLoading && !activity.savingPlaylist);
        assertEquals("Sport One",activity.channels.get(0).title);
        // The play address is built from the server, credentials and stream id: base, then
        // /live/ann/secret/ and then 21.ts for stream_id 21.
        assertEquals(base+"/live/ann/secret/21.ts",activity.channels.get(0).url);
        assertTrue(screenText(),shows("Live TV · 1"));
    }

    @Test
    public void switchingPlaylistsOpensTheChosenOneFromItsOfflineCopy() throws Exception {
        String base=serve("/a.m3u",M3U,"/b.m3u","#EXTM3U\n#EXTINF:-1,Only Channel\nhttp://127.0.0.1:1/live/only.ts\n");
        start();
        addM3u("First",base+"/a.m3u");
        // The second playlist is added from Settings, and addM3u then clicks "Add another
        // playlist" because one already exists.
        click("Settings");
        addM3u("Second",base+"/b.m3u");
        // The newly added playlist becomes the active one, so its single channel is loaded.
        assertEquals("Only Channel",activity.channels.get(0).title);
        click("Playlists");
        choose("First");
        // Waiting for two channels means the first playlist, which has two entries, has replaced
        // the second's single channel.
        until("the first playlist opens",() -> activity.channels.size()==2 && !activity.playlistLoading);
        assertEquals("First",activity.activePlaylist.config.optString("playlist_name"));
    }

    @Test
    public void removingThePlaylistAfterConfirmationForgetsItAndItsFiles() throws Exception {
        String base=serve("/list.m3u",M3U);
        start();
        addM3u("Home",base+"/list.m3u");
        click("Settings");
        click("Remove current playlist");
        click("Remove");
        assertTrue(activity.playlists.isEmpty());
        assertNull(activity.activePlaylist);
        // Removal must also delete the stored catalogue files, which have names starting with
        // catalogue_.
        assertEquals(0,activity.getFilesDir().listFiles((dir,name) -> name.startsWith("catalogue_")).length);
    }

    @Test
    public void theGuideSourceIsSavedAndCleared() throws Exception {
        String base=serve("/list.m3u",M3U);
        start();
        addM3u("Home",base+"/list.m3u");
        click("Settings");
        click("TV guide source");
        // An ftp address is refused and the dialog stays open; only an HTTP address is saved, and
        // an empty one clears the stored epg_url to an empty string.
        type("XMLTV guide URL","ftp://guide");
        click("Save");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        type("XMLTV guide URL",base+"/guide.xml");
        click("Save");
        assertEquals(base+"/guide.xml",activity.playlists.get(0).optString("epg_url"));
        click("TV guide source");
        type("XMLTV guide URL","");
        click("Save");
        assertEquals("",activity.playlists.get(0).optString("epg_url"));
    }

    @Test
    public void choosingALanguageRecreatesTheScreens() {
        start();
        click("Language");
        choose("Français");
        // Gives the activity time to be recreated; the checks then show the new language is stored
        // and the Home screen is kept.
        run(300);
        assertEquals("fr",activity.language);
        assertEquals("Home",activity.screen);
    }

    @Test
    public void anEndedTrialShowsTheActivationScreen() {
        // The trial end is stored in the "device" preferences before start; a value of 1, far
        // below any current time, makes the trial read as ended.
        RuntimeEnvironment.getApplication().getSharedPreferences("device",Context.MODE_PRIVATE).edit().putLong("local_trial_until",1L).commit();
        start();
        assertEquals("Activation",activity.screen);
        assertTrue(screenText(),shows("Your free trial has ended") && shows(activity.activation.deviceCode));
        // With no activation service answering, checking again leaves the Activation screen in
        // place.
        click("Check activation again");
        assertEquals("Activation",activity.screen);
    }
}
