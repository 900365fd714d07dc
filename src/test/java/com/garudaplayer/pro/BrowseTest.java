/*
 * Browses a loaded playlist through AppDriver on a landscape TV-sized screen, checking section
 * counts, group and search filters, favourites and the episode list of a series. openM3u serves
 * the four-entry list below and loads it through the add-playlist path.
 */
package com.garudaplayer.pro;

import static com.garudaplayer.pro.AppDriver.*;
import static org.junit.Assert.*;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers="w960dp-h540dp-land")
public class BrowseTest {
    /**
     * Three entries are expected as live channels and Big Film as a movie, so the tile reads "Live
     * TV · 3" and the film stays out of it.
     */
    static final String M3U="#EXTM3U\n#EXTINF:-1 group-title=\"News\",News One\nlive/news1.ts\n#EXTINF:-1 group-title=\"Sport\",Sport One\nlive/sport1.ts\n"
            +"#EXTINF:-1 group-title=\"News\",News Two\nlive/news2.ts\n#EXTINF:-1 group-title=\"Movies\",Big Film\nmovie/film.mp4\n";

    static void openM3u() throws Exception {
        String base=serve("/list.m3u",M3U);
        start();
        addPlaylist(new JSONObject().put("type","m3u").put("url",base+"/list.m3u"));
    }

    @Test
    public void aSectionFiltersByGroupAndBySearch() throws Exception {
        openM3u();
        click("Live TV · 3");
        assertTrue(screenText(),shows("3 items") && !shows("Big Film"));
        // A group row reads the group name, two spaces, then its count in brackets.
        pick("Sport  (1)");
        assertTrue(screenText(),shows("1 items") && shows("Sport One") && !shows("News One"));
        pick("All channels / titles");
        // The search ignores case: "TWO" finds "News Two".
        type("Search titles","TWO");
        // Gives the filter time to apply before the screen is read.
        run(200);
        assertTrue(screenText(),shows("1 items") && shows("News Two") && !shows("Sport One"));
    }

    @Test
    public void aFavouriteJoinsAndLeavesTheFavoritesSection() throws Exception {
        openM3u();
        click("TV Guide");
        pick("Sport One");
        press("Favourite");
        click("Favorites");
        assertTrue(screenText(),shows("1 items") && shows("Sport One"));
        click("TV Guide");
        pick("Sport One");
        // A second press takes the channel back out of Favorites.
        press("Favourite");
        click("Favorites");
        assertTrue(screenText(),shows("0 items") && !shows("Sport One"));
    }

    @Test
    public void aSeriesShowsItsEpisodes() throws Exception {
        String api="/player_api.php?username=u&password=p";
        // The seasons arrive keyed "2" before "1".
        String base=serve(api,"{\"user_info\":{\"auth\":1}}",api+"&action=get_live_streams","[]",
                api+"&action=get_series","[{\"series_id\":\"7\",\"name\":\"Sea Stories\"}]",
                api+"&action=get_series_info&series_id=7","{\"episodes\":{\"2\":[{\"id\":\"73\",\"title\":\"Harbour\"}],\"1\":[{\"id\":\"71\",\"title\":\"Pilot\"}]}}");
        start();
        addPlaylist(new JSONObject().put("type","xtream").put("server",base).put("username","u").put("password","p"));
        click("Series · 1");
        pick("Sea Stories");
        until("the episodes load",() -> shows("Harbour"));
        String text=screenText();
        // Season 1 and its Pilot must appear above Season 2, whatever order the JSON keys arrive
        // in.
        assertTrue(text,text.indexOf("Season 1")<text.indexOf("Pilot") && text.indexOf("Pilot")<text.indexOf("Season 2"));
    }
}
