package app.ui2;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {
    /**
     * Seconds, not milliseconds: programme, expiry and catch-up times below are all built as
     * offsets from this one value.
     */
    static final long NOW=System.currentTimeMillis()/1000;
    /**
     * Routes match the path plus query as an exact string, so Xtream routes append "&action=..."
     * to this in the same parameter order the loader requests.
     */
    static final String API="/player_api.php?username=ann&password=pw";
    /**
     * Filled by serve so that stop can close every server, including those a failed test leaves
     * behind.
     */
    private final List<HttpServer> servers=new ArrayList<>();
    private final List<String> progress=new ArrayList<>();
    /**
     * Flattens each report to its number, a space and its message, e.g. "98 Preparing 3 items…",
     * the form the assertions compare.
     */
    private final StatusCallback record=(p,message) -> progress.add(p+" "+message);

    /**
     * A delay of 0 stops each server at once, without waiting for open exchanges.
     */
    @After public void stop() { for(HttpServer server:servers) server.stop(0); }

    /** Answers a request by its path and query, or else its path: a String or byte[] body, or an Integer status. */
    private String serve(Object... routes) throws Exception {
        // Port 0 lets the system choose a free port; the returned base address carries the port it
        // chose.
        HttpServer server=HttpServer.create(new InetSocketAddress("127.0.0.1",0),0);
        server.createContext("/",exchange -> {
            // Any request that matches no route answers 404.
            Object answer=404;
            // Routes come in key/answer pairs, and a key matches either the bare path or the path
            // with its query. A later matching pair overwrites an earlier one, and a bare path
            // such as "/get.php" matches whatever query follows it.
            for(int i=0;i<routes.length;i+=2) if(routes[i].equals(exchange.getRequestURI().getPath()) || routes[i].equals(exchange.getRequestURI().toString())) answer=routes[i+1];
            // An Integer sends no body, a String goes out as UTF-8, and a byte[] goes out
            // unchanged, which lets the gzipped guide be served raw.
            byte[] body=answer instanceof Integer?new byte[0]:answer instanceof String?((String) answer).getBytes(UTF_8):(byte[]) answer;
            // A length of -1 tells HttpServer there is no body, which is used both for status-only
            // routes and for empty answers.
            exchange.sendResponseHeaders(answer instanceof Integer?(Integer) answer:200,body.length==0?-1:body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        servers.add(server);
        return "http://127.0.0.1:"+server.getAddress().getPort();
    }

    /**
     * The trailing '|' after each title shows both order and count in one string; every item must
     * be a Channel or an EpgEntry.
     */
    private static String titles(List<?> items) {
        StringBuilder out=new StringBuilder();
        for(Object item:items) out.append(item instanceof Channel?((Channel) item).title:((EpgEntry) item).title).append('|');
        return out.toString();
    }

    @Test public void m3uPlaylistLoadsEveryAttribute() throws Exception {
        // The list covers several cases: a relative stream, VLC options, a comma inside a quoted
        // group, an empty title with a tvg-name, and a header naming two guides.
        String base=serve("/lists/tv.m3u","#EXTM3U x-tvg-url=\"guide.xml.gz,other.xml\"\n"
                +"#EXTINF:-1 tvg-id=\"news.uk\" tvg-logo=\"http://img.test/n.png\" group-title=\"News\" catchup=\"default\" catchup-source=\"http://arc.test/{utc}\" catchup-days=\"40\",News One\n"
                +"#EXTVLCOPT:http-user-agent=Box/1\n#EXTVLCOPT:http-referrer=http://portal.test/\nlive/news.m3u8\n"
                +"#EXTINF:-1 group-title=\"Films, new\",Big Film\nhttp://cdn.test/vod/film.mkv\n"
                +"#EXTINF:-1 tvg-name=\"Pilot\" group-title=\"Drama Series\",\n/series/1/pilot.mp4\n");
        Playlist playlist=new Playlist(new JSONObject().put("type","m3u").put("url",base+"/lists/tv.m3u"));
        // The empty set means that no content type is required to load.
        List<Channel> items=playlist.load(record,Collections.emptySet());
        assertEquals("News One|Big Film|Pilot|",titles(items));
        Channel news=items.get(0);
        // The relative "live/news.m3u8" resolves against the list's directory /lists/, while
        // "/series/1/pilot.mp4" resolves against the host root.
        assertEquals(base+"/lists/live/news.m3u8",news.url);
        // A catchup-days value of 40 is expected back as 30 archive days. The user agent and
        // referrer come from the EXTVLCOPT lines under this entry.
        assertEquals("live News http://img.test/n.png news.uk Box/1 http://portal.test/ default http://arc.test/{utc} 30",news.type+" "+news.group+" "+news.logo+" "
                +news.epgChannelId+" "+news.userAgent+" "+news.referrer+" "+news.catchupType+" "+news.catchupSource+" "+news.archiveDays);
        // The comma inside the quoted group-title stays part of the group and does not end the
        // attributes.
        assertEquals("movie Films, new",items.get(1).type+" "+items.get(1).group);
        // With an empty title, the tvg-name "Pilot" becomes the title, and this entry is expected
        // to load as an episode.
        assertEquals("episode "+base+"/series/1/pilot.mp4",items.get(2).type+" "+items.get(2).url);
        // The options and tvg-id of the first entry do not carry over: both stay empty here.
        assertEquals("",items.get(1).userAgent+items.get(1).epgChannelId);
        // Only the first of the two comma-separated guides is kept, resolved like a stream against
        // /lists/.
        assertEquals(base+"/lists/guide.xml.gz",playlist.epgUrl);
        assertEquals("1 Connecting to your provider…",progress.get(0));
        // The 94 step reports the downloaded size in KB, which is 0 for a list this small.
        assertTrue(progress.toString(),progress.contains("94 Loading channels · 0 KB"));
        assertEquals("98 Preparing 3 items…",progress.get(progress.size()-1));
    }

    @Test public void anUnreadableGuideAddressLeavesThePlaylistWithoutAGuide() throws Exception {
        // The guide address contains a space; the channels must still load.
        String base=serve("/tv.m3u","#EXTM3U url-tvg=\"my guide.xml\"\n#EXTINF:-1,News One\nlive/news.ts\n");
        Playlist playlist=new Playlist(new JSONObject().put("type","m3u").put("url",base+"/tv.m3u"));
        assertEquals("News One|",titles(playlist.load(record,Collections.emptySet())));
        // The unreadable guide address leaves epgUrl empty instead of failing the load.
        assertEquals("",playlist.epgUrl);
    }

    /** An Xtream account whose movies list fails. */
    private String provider() throws Exception {
        // "/get.php" answers status 884 for any query, and the account expires ten days after NOW.
        // Live categories list Sports ("2") before News ("1"). One stream lacks a stream_id and
        // one names category "99", which is not listed. VOD categories are empty and
        // get_vod_streams has no route, so it answers 404. Series 3 has seasons keyed "10", "2"
        // and "1".
        return serve("/get.php",884,API,"{\"user_info\":{\"auth\":1,\"status\":\"Active\",\"exp_date\":\""+(NOW+10*86400)+"\"},\"server_info\":{\"timezone\":\"Europe/Athens\"}}",
                API+"&action=get_live_categories","[{\"category_id\":\"2\",\"category_name\":\"Sports\"},{\"category_id\":\"1\",\"category_name\":\"News\"}]",
                API+"&action=get_live_streams","[{\"stream_id\":7,\"name\":\"News 24\",\"category_id\":\"1\",\"stream_icon\":\"http://img.test/n.png\",\"epg_channel_id\":\"news.gr\",\"tv_archive\":1,\"tv_archive_duration\":\"3\"},"
                        +"{\"stream_id\":9,\"name\":\"Match\",\"category_id\":\"2\"},{\"name\":\"No id\"},{\"stream_id\":11,\"name\":\"Loose\",\"category_id\":\"99\"}]",
                API+"&action=get_vod_categories","[]",
                API+"&action=get_series_categories","[{\"category_id\":\"5\",\"category_name\":\"Drama\"}]",
                API+"&action=get_series","[{\"series_id\":3,\"name\":\"Saga\",\"category_id\":\"5\",\"cover\":\"http://img.test/s.png\"}]",
                API+"&action=get_series_info&series_id=3","{\"episodes\":{\"10\":[{\"id\":\"103\",\"title\":\"Finale\",\"container_extension\":\"mkv\"}],"
                        +"\"2\":[{\"id\":\"21\",\"title\":\"Return\",\"info\":{\"movie_image\":\"http://img.test/e.png\"}}],\"1\":[{\"id\":\"11\"}]}}");
    }

    @Test public void xtreamAccountLoadsInTheProvidersOrder() throws Exception {
        String base=provider();
        JSONObject config=new JSONObject().put("type","xtream").put("server",base+"/").put("username","ann").put("password","pw");
        Playlist playlist=new Playlist(config);
        List<Channel> items=playlist.load(record,Collections.emptySet());
        // Channels follow the category order, Sports before News, and the stream with no stream_id
        // is dropped. The series comes after the live channels.
        assertEquals("Match|News 24|Loose|Saga|",titles(items));
        Channel news=items.get(1);
        // The live URL is built as server/live/username/password/streamId.ts, without a double
        // slash even though the server ends in '/'. A tv_archive_duration of "3" becomes 3 archive
        // days.
        assertEquals(base+"/live/ann/pw/7.ts News http://img.test/n.png 7 news.gr 3",news.url+" "+news.group+" "+news.logo+" "+news.streamId+" "+news.epgChannelId+" "+news.archiveDays);
        // A stream whose category is not listed goes to "Other".
        assertEquals("Other",items.get(2).group);
        assertEquals("series 3 Drama http://img.test/s.png",items.get(3).type+" "+items.get(3).seriesId+" "+items.get(3).group+" "+items.get(3).logo);
        assertEquals("Europe/Athens",playlist.timezone);
        // An exp_date of NOW plus 10 days gives "10 days left"; only the end of the label is
        // checked.
        assertTrue(playlist.expiryLabel(),playlist.expiryLabel().endsWith(" · 10 days left · Active"));
        // The 404 on the movie list is reported and loading goes on.
        assertTrue(progress.contains("70 Movies unavailable · continuing…"));
        // Movies that the saved catalogue held must load.
        Exception error=assertThrows(Exception.class,() -> new Playlist(config).load(record,Collections.singleton("movie")));
        assertEquals("Service returned 404",error.getMessage());
    }

    @Test public void seriesEpisodesComeInSeasonOrder() throws Exception {
        String base=provider();
        // Here the server has no trailing slash; episode URLs must still come out the same.
        Playlist playlist=new Playlist(new JSONObject().put("type","xtream").put("server",base).put("username","ann").put("password","pw"));
        List<Channel> episodes=playlist.loadEpisodes(new Channel("Saga","","Drama","http://img.test/s.png","series","3"));
        // Seasons sort as numbers, 1, 2, 10, and not as the text keys "1", "10", "2". The untitled
        // episode in season 1 is named "Episode 1".
        assertEquals("Episode 1|Return|Finale|",titles(episodes));
        // Its group names the season, its URL joins /series/, the credentials, the episode id and
        // container_extension, and with no image of its own it takes the series cover.
        assertEquals("episode Season 10 "+base+"/series/ann/pw/103.mkv http://img.test/s.png",episodes.get(2).type+" "+episodes.get(2).group+" "+episodes.get(2).url+" "+episodes.get(2).logo);
        // An episode's info.movie_image takes the place of the series cover.
        assertEquals("http://img.test/e.png",episodes.get(1).logo);
    }

    @Test public void m3uExportAnswering884LoadsThroughTheProviderApi() throws Exception {
        String base=provider();
        // The export address answers 884, so the loader turns to the player API with the
        // credentials from this query.
        Playlist playlist=new Playlist(new JSONObject().put("type","m3u").put("url",base+"/get.php?username=ann&password=pw&type=m3u_plus"));
        List<Channel> items=playlist.load(record,Collections.emptySet());
        assertEquals("Match|News 24|Loose|Saga|",titles(items));
        // The order and the URLs are the same as in the direct Xtream load.
        assertEquals(base+"/live/ann/pw/9.ts",items.get(0).url);
        assertTrue(progress.toString(),progress.contains("2 M3U export unavailable · loading provider API…") && progress.contains("40 M3U fallback Live TV ready"));
        // The fallback keeps the bare base address and the username and password read from the
        // export's query.
        assertEquals(base+" ann pw",playlist.fallback.serverUrl()+" "+playlist.fallback.config.optString("username")+" "+playlist.fallback.config.optString("password"));
    }

    private static String xmltv(long start, long stop, String channel, String title) {
        // The times carry the JVM's default zone and its numeric offset, so the parser must apply
        // that offset to get back the same Unix seconds.
        SimpleDateFormat format=new SimpleDateFormat("yyyyMMddHHmmss Z",Locale.ROOT);
        return "<programme start=\""+format.format(new Date(start*1000))+"\" stop=\""+format.format(new Date(stop*1000))+"\" channel=\""+channel+"\">"
                +"<title lang=\"en\">"+title+"</title><desc>About "+title+"</desc></programme>";
    }

    @Test public void guideHoldsOnlyTheChannelsProgrammesInTheWindow() throws Exception {
        // Late News comes before Early News in the file. The sport.uk programme belongs to another
        // channel, and "Old" (40 days back) and "Far" (20 days ahead) lie outside the guide
        // window.
        String guide="<?xml version=\"1.0\"?><!DOCTYPE tv SYSTEM \"xmltv.dtd\"><tv><channel id=\"news.uk\"/>"+xmltv(NOW-1800,NOW+1800,"news.uk","Late News")
                +xmltv(NOW-3600,NOW-1800,"news.uk","Early News")+xmltv(NOW-3600,NOW,"sport.uk","Match")+xmltv(NOW-40*86400,NOW-40*86400+60,"news.uk","Old")
                +xmltv(NOW+20*86400,NOW+20*86400+60,"news.uk","Far")+"</tv>";
        ByteArrayOutputStream gzip=new ByteArrayOutputStream();
        // Closing the gzip stream writes its trailer before the bytes are taken.
        try(GZIPOutputStream out=new GZIPOutputStream(gzip)) { out.write(guide.getBytes(UTF_8)); }
        // Xtream listings for stream 7 carry Base64 titles and descriptions. One listing gives its
        // timestamps as strings and the other as numbers, and the second has no description.
        String base=serve("/guide.xml",guide,"/guide.xml.gz",gzip.toByteArray(),API+"&action=get_simple_data_table&stream_id=7","{\"epg_listings\":["
                +"{\"title\":\""+b64("Evening News")+"\",\"description\":\""+b64("Headlines")+"\",\"start_timestamp\":\""+NOW+"\",\"stop_timestamp\":\""+(NOW+3600)+"\"},"
                +"{\"title\":\""+b64("Morning")+"\",\"start_timestamp\":"+(NOW-3600)+",\"stop_timestamp\":"+NOW+"}]}");
        Channel channel=new Channel("News","http://tv.test/1","News","","live");
        channel.epgChannelId="news.uk"; channel.streamId="7";
        // The plain file and the gzipped file must give the same entries.
        for(String file:new String[]{"/guide.xml","/guide.xml.gz"}) {
            List<EpgEntry> entries=new Playlist(new JSONObject().put("type","m3u").put("epg_url",base+file)).loadEpg(channel);
            // Entries come sorted by start time, for news.uk only and only within the window.
            assertEquals("Early News|Late News|",titles(entries));
            assertEquals("About Late News "+(NOW-1800)+" "+(NOW+1800),entries.get(1).description+" "+entries.get(1).startTime+" "+entries.get(1).endTime);
        }
        // For Xtream, the guide comes from get_simple_data_table by streamId and not from XMLTV.
        List<EpgEntry> listings=new Playlist(new JSONObject().put("type","xtream").put("server",base).put("username","ann").put("password","pw")).loadEpg(channel);
        // Titles are decoded from Base64 and sorted by start: Morning at NOW-3600 comes before
        // Evening News at NOW.
        assertEquals("Morning|Evening News|",titles(listings));
        assertEquals("Headlines "+NOW,listings.get(1).description+" "+listings.get(1).startTime);
        channel.epgChannelId="";
        // With no EPG channel id, an M3U guide lookup throws instead of returning an empty list.
        assertThrows(Exception.class,() -> new Playlist(new JSONObject().put("type","m3u").put("epg_url",base+"/guide.xml")).loadEpg(channel));
    }

    private static String b64(String text) { return Base64.getEncoder().encodeToString(text.getBytes(UTF_8)); }

    @Test public void catchUpAddressesFollowTheProvidersFormat() throws Exception {
        // The first programme runs 3601 s and ended an hour ago; the second began three days ago,
        // beyond the 2 archive days set below.
        EpgEntry programme=new EpgEntry("News","",NOW-7200,NOW-3599), old=new EpgEntry("News","",NOW-3*86400,NOW-3*86400+60);
        Playlist xtream=new Playlist(new JSONObject().put("type","xtream").put("server","http://tv.test:8080/").put("username","ann").put("password","p w"));
        Channel live=new Channel("News","http://tv.test/live/news.m3u8","News","","live");
        live.streamId="7"; live.archiveDays=2;
        SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd:HH-mm",Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
        xtream.timezone="Asia/Kolkata";
        // 3601 s is expected as 61 minutes, so durations round up to whole minutes. The space in
        // the password is encoded as '+'.
        assertEquals("http://tv.test:8080/timeshift/ann/p+w/61/"+format.format(new Date((NOW-7200)*1000))+"/7.ts",xtream.catchUpUrl(live,programme));
        Playlist m3u=new Playlist(new JSONObject().put("type","m3u"));
        live.catchupType="default"; live.catchupSource="http://arc.test/news?from={utc}&to={utcend}";
        // With the "default" type, the source is the whole address, and {utc}/{utcend} become the
        // start and stop seconds.
        assertEquals("http://arc.test/news?from="+(NOW-7200)+"&to="+(NOW-3599),m3u.catchUpUrl(live,programme));
        live.catchupType="append"; live.catchupSource="?start={start}&length={duration}";
        // With "append", the filled source goes after the stream URL, and {duration} is stop minus
        // start, 3601.
        assertEquals("http://tv.test/live/news.m3u8?start="+(NOW-7200)+"&length=3601",m3u.catchUpUrl(live,programme));
        // A programme older than archiveDays is refused by both the M3U and the Xtream form.
        assertThrows(IllegalArgumentException.class,() -> m3u.catchUpUrl(live,old));
        assertThrows(IllegalArgumentException.class,() -> xtream.catchUpUrl(live,old));
        // Templates the app cannot fill are refused rather than played.
        live.catchupSource="?start={start}&offset={offset}";
        // The {offset} placeholder has no value, so the address is refused.
        assertThrows(IllegalArgumentException.class,() -> m3u.catchUpUrl(live,programme));
        live.catchupType="shift";
        assertThrows(IllegalArgumentException.class,() -> m3u.catchUpUrl(live,programme));
    }

    @Test public void m3uEntriesKeepOnlyTheirOwnOptions() throws Exception {
        List<Channel> items=M3uParser.parse(new java.io.BufferedReader(new java.io.StringReader("\ufeff#EXTM3U\n#EXTVLCOPT:http-user-agent=Early/1\n"
                +"#EXTINF:-1 tvg-id=\"a\" catchup-days=\"x\",\nhttp://tv.test/a.ts\nhttp://tv.test/b.ts\n#EXTINF:-1,Radio\nrtmp://tv.test/radio\n"
                +"#EXTINF:-1,Music\n#EXTGRP:Audio\nhttp://tv.test/music.ts\n")),"http://tv.test/list.m3u");
        // Untitled entries are numbered "Channel 1", "Channel 2", and the rtmp entry Radio is not
        // kept.
        assertEquals("Channel 1|Channel 2|Music|",titles(items));
        // The EXTVLCOPT before any EXTINF does not reach the first entry, and an unreadable
        // catchup-days "x" gives 0.
        assertEquals("a  0",items.get(0).epgChannelId+" "+items.get(0).userAgent+" "+items.get(0).archiveDays);
        // The URL line without an EXTINF gets group Other and no tvg-id, and EXTGRP sets the group
        // of Music.
        assertEquals("Other||Audio",items.get(1).group+"|"+items.get(1).epgChannelId+"|"+items.get(2).group);
    }

    @Test public void xtreamLoginMustBeAccepted() throws Exception {
        // The login answer says auth 0.
        JSONObject config=new JSONObject().put("type","xtream").put("server",serve(API,"{\"user_info\":{\"auth\":0}}")).put("username","ann").put("password","pw");
        assertEquals("Provider login was not accepted",assertThrows(Exception.class,() -> new Playlist(config).load(record,Collections.emptySet())).getMessage());
    }
}
