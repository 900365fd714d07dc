package com.garudaplayer.pro;

import static com.garudaplayer.pro.AppDriver.*;
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers="w960dp-h540dp-land")
public class MainActivityTest {
    @Test
    public void firstStartShowsHomeUnderTheTrial() {
        start();
        assertEquals("Home",activity.screen);
        assertTrue(screenText(),shows("Add a playlist to start watching."));
        assertTrue(activity.activation.isAllowedNow());
    }

    static final String M3U="#EXTM3U\n#EXTINF:-1 tvg-id=\"news.uk\" group-title=\"News\",News One\nhttp://127.0.0.1:1/live/news.ts\n"
            +"#EXTINF:-1 group-title=\"Movies\",Big Film\nhttp://127.0.0.1:1/movie/film.mp4\n";

    @Test
    public void addingAnM3uPlaylistShowsItsSections() throws Exception {
        String base=serve("/list.m3u",M3U);
        start();
        click("Add playlist");
        choose("M3U playlist");
        type("Playlist name","Home");
        type("playlist.m3u",base+"/list.m3u");
        click("Connect");
        until("the playlist loads",() -> activity.channels.size()==2 && !activity.playlistLoading);
        assertTrue(screenText(),shows("Live TV · 1") && shows("Movies · 1"));
        assertEquals(1,activity.playlists.size());
    }
}
