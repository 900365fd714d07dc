/*
 * Checks that PlaylistCacheStore writes a playlist's catalogue and per-series episodes to files
 * and reads them back with every Channel field intact. The playlist's EPG address, timezone,
 * status, expiry and fallback come back from the file too. An empty catalogue is refused, and a
 * single altered byte fails authentication on load. The second test checks that deleting a
 * playlist through the dialog handler removes all of its files, including the legacy one.
 */
package app.ui2;

import static org.junit.Assert.*;

import android.content.DialogInterface;

import app.ui.DialogClickHandler;

import com.garudaplayer.pro.AppDriver;

import java.io.File;
import java.io.RandomAccessFile;
import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import keystore.AndroidKeyStoreProvider;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlaylistCacheStoreTest {
    /**
     * Every Playlist in these tests is built from this config with playlist_id p1, so the store
     * finds the same files each time.
     */
    private static JSONObject config() throws Exception {
        return new JSONObject().put("type","m3u").put("playlist_id","p1").put("playlist_name","Home").put("url","http://tv.test/get.php?username=ann&password=pw");
    }

    /**
     * Joins all the fields checked here with "|" and appends archiveDays, so one assertEquals
     * compares a whole channel.
     */
    private static String fields(Channel c) {
        return String.join("|",c.title,c.url,c.group,c.logo,c.type,c.seriesId,c.id,c.streamId,c.epgChannelId,c.userAgent,c.referrer,c.catchupType,c.catchupSource)+"|"+c.archiveDays;
    }

    @Test public void catalogueComesBackWithEveryFieldAndThePlaylistsState() throws Exception {
        // Registers the keystore provider before the store is built; the tampering check below
        // expects AEADBadTagException.
        Security.addProvider(new AndroidKeyStoreProvider());
        PlaylistCacheStore store=new PlaylistCacheStore(RuntimeEnvironment.getApplication());
        Playlist playlist=new Playlist(config());
        playlist.epgUrl="http://tv.test/guide.xml"; playlist.timezone="Europe/Athens"; playlist.status="Active"; playlist.expiry=1900000000L;
        playlist.fallback=new Playlist(new JSONObject().put("type","xtream").put("server","http://tv.test").put("username","ann").put("password","pw"));
        playlist.fallback.timezone="Asia/Tokyo";
        Channel live=new Channel("News","http://tv.test/live/ann/pw/7.ts","News","http://img.test/n.png","live");
        live.streamId="7"; live.epgChannelId="news.gr"; live.userAgent="Box/1"; live.referrer="http://portal.test/";
        live.catchupType="append"; live.catchupSource="?utc={utc}"; live.archiveDays=3;
        // The six-argument constructor gives the series entry its seriesId "3", which is used for
        // the episodes below.
        List<Channel> items=Arrays.asList(live,new Channel("Saga","","Drama","http://img.test/s.png","series","3"));
        store.saveCatalogue(playlist,items,new ProgressForwarder(0,new NoOpProgressConsumer()));

        // An empty load never replaces the saved copy.
        assertThrows(java.io.IOException.class,() -> store.saveCatalogue(playlist,new ArrayList<>(),new ProgressForwarder(0,new NoOpProgressConsumer())));

        // A fresh Playlist from the config alone, so the state fields checked below can only have
        // come from the file.
        Playlist reopened=new Playlist(config());
        List<Channel> back=store.loadCatalogue(reopened,new NoOpProgressConsumer());
        assertEquals(2,back.size());
        // Compares the channels by index, so their order must survive the round trip.
        for(int i=0;i<2;i++) assertEquals(fields(items.get(i)),fields(back.get(i)));
        assertEquals("http://tv.test/guide.xml Europe/Athens Active 1900000000",reopened.epgUrl+" "+reopened.timezone+" "+reopened.status+" "+reopened.expiry);
        assertEquals("http://tv.test ann Asia/Tokyo",reopened.fallback.serverUrl()+" "+reopened.fallback.config.optString("username")+" "+reopened.fallback.timezone);

        // Episodes are kept per series.
        Channel episode=new Channel("Pilot","http://tv.test/series/ann/pw/11.mp4","Season 1","","episode");
        store.saveEpisodes(playlist,"3",Arrays.asList(episode));
        assertEquals(fields(episode),fields(store.loadEpisodes(playlist,"3").get(0)));
        // No episodes were saved for series "4", and the store returns null for it rather than an
        // empty list.
        assertNull(store.loadEpisodes(playlist,"4"));

        // A changed byte fails the file's authentication.
        File file=store.catalogueFile(playlist);
        // Flips the lowest bit of the byte at offset 40, which needs a file longer than 40 bytes.
        try(RandomAccessFile data=new RandomAccessFile(file,"rw")) { data.seek(40); int b=data.read(); data.seek(40); data.write(b^1); }
        assertThrows(javax.crypto.AEADBadTagException.class,() -> store.loadCatalogue(new Playlist(config()),new NoOpProgressConsumer()));
    }

    @Test public void removingAPlaylistRemovesItsFiles() throws Exception {
        AppDriver.start();
        AppDriver.activity.savePlaylist(config());
        PlaylistCacheStore store=new PlaylistCacheStore(AppDriver.activity);
        Playlist playlist=new Playlist(config());
        store.saveCatalogue(playlist,Arrays.asList(new Channel("News","http://tv.test/1","News","","live")),new ProgressForwarder(0,new NoOpProgressConsumer()));
        store.saveEpisodes(playlist,"3",Arrays.asList(new Channel("Pilot","http://tv.test/2","Season 1","","episode")));
        // An empty legacy file, so the directory holds three files: catalogue, episodes and
        // legacy.
        assertTrue(store.legacyCatalogueFile(playlist).createNewFile());
        assertEquals(3,AppDriver.activity.getFilesDir().list().length);
        // Presses the positive button of the handler built for this config.
        new DialogClickHandler(AppDriver.activity,config(),3).onClick(null,DialogInterface.BUTTON_POSITIVE);
        // The files directory is empty afterwards, and the activity holds no playlists.
        assertEquals(0,AppDriver.activity.getFilesDir().list().length);
        assertTrue(AppDriver.activity.playlists.isEmpty());
    }
}
