/*
 * Exercises the guide, catch-up and multiscreen in the running app on a TV-sized screen, using a
 * served list and XMLTV guide and AppDriver's clicks. One test plays a past programme from its
 * catch-up address and returns to the preview. One checks that the trial sends multiscreen to
 * activation. One builds a MultiViewPanel over the loaded channels and assigns a channel to a
 * screen.
 */
package com.garudaplayer.pro;

import static com.garudaplayer.pro.AppDriver.*;
import static org.junit.Assert.*;

import app.ui2.MenuActionRunnable;
import app.ui2.MultiViewPanel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers="w960dp-h540dp-land")
public class GuideTest {
    /**
     * Formats Unix seconds as an XMLTV time in UTC, with the offset written out as +0000.
     */
    static String xmltv(long seconds) {
        SimpleDateFormat format=new SimpleDateFormat("yyyyMMddHHmmss",Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(seconds*1000L))+" +0000";
    }

    @Test
    public void aPastProgrammePlaysItsCatchupAddress() throws Exception {
        long now=System.currentTimeMillis()/1000L;
        // Morning Report ended an hour ago, while Midday News is still on air.
        String guide="<tv><programme channel=\"news.uk\" start=\""+xmltv(now-7200)+"\" stop=\""+xmltv(now-3600)+"\"><title>Morning Report</title></programme>"
                +"<programme channel=\"news.uk\" start=\""+xmltv(now-3600)+"\" stop=\""+xmltv(now+3600)+"\"><title>Midday News</title></programme></tv>";
        // The guide path is relative to the list. The catch-up template, with the append type,
        // carries only a query, and the archive is 3 days.
        String base=serve("/list.m3u","#EXTM3U x-tvg-url=\"guide.xml\"\n#EXTINF:-1 tvg-id=\"news.uk\" catchup=\"append\" catchup-days=\"3\" "
                +"catchup-source=\"?utc={utc}&utcend={utcend}\" group-title=\"News\",News One\nlive/news.ts\n","/guide.xml",guide);
        start();
        addPlaylist(new JSONObject().put("type","m3u").put("url",base+"/list.m3u"));
        click("Live TV · 1");
        pick("News One");
        choose("TV guide / Catch-up");
        until("the guide loads",() -> shows("Midday News"));
        click("Catch-up");
        until("the archive loads",() -> shows("Available archive: 3 days"));
        // The catch-up list holds only finished programmes, so Midday News is absent.
        assertFalse(screenText(),shows("Midday News"));
        pick("Morning Report");
        click("Play catch-up");
        assertEquals("Player",activity.screen);
        // The filled template goes after the resolved live URL, with {utc} and {utcend} as Morning
        // Report's start and stop seconds.
        assertEquals(base+"/live/news.ts?utc="+(now-7200)+"&utcend="+(now-3600),activity.player.getCurrentMediaItem().localConfiguration.uri.toString());
        press("Back to channels");
        // Going back from the player returns to the live preview.
        assertEquals("Live preview",activity.screen);
    }

    @Test
    public void multiscreenUnderTheTrialShowsTheActivationScreen() {
        start();
        click("Multiscreen");
        choose("2 screens");
        // Under the trial the choice goes to activation, and no player pool is created.
        assertEquals("Activation",activity.screen);
        assertTrue(screenText(),shows("Check your paid activation to use multiscreen."));
        assertNull(activity.playerPool);
    }

    @Test
    public void aMultiscreenPanelPlaysTheChannelPickedForAScreen() throws Exception {
        String base=serve("/list.m3u","#EXTM3U\n#EXTINF:-1 group-title=\"News\",News One\nlive/news.ts\n#EXTINF:-1 group-title=\"Sport\",Sport One\nlive/sport.ts\n");
        start();
        addPlaylist(new JSONObject().put("type","m3u").put("url",base+"/list.m3u"));
        // The panel gets two screens, so a second screen button exists to click.
        MultiViewPanel panel=new MultiViewPanel(activity,activity.channels,2,new MenuActionRunnable(activity,3));
        run(200);
        click("Screen 2 · Choose channel");
        pick("Sport One");
        assertEquals("Sport One",panel.screenButtons[1].getText().toString());
        assertEquals(base+"/live/sport.ts",panel.players[1].getCurrentMediaItem().localConfiguration.uri.toString());
        // Releases the player the panel started for screen 2.
        panel.players[1].release();
    }
}
