package app.ui2;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.TreeMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private static final String ID="0123456789abcdef0123456789abcdef";

    private static JSONObject message(String id, String source) throws Exception {
        return new JSONObject().put("id",id).put("source",new JSONObject(source));
    }

    @Test public void remotePlaylistMessagesAreValidated() throws Exception {
        JSONObject m3u=ApiClient.parsePlaylistMessage(message(ID,"{type:'m3u',playlist_name:'Home',url:'http://tv.test/list.m3u',epg_url:'https://tv.test/guide.xml'}"));
        assertEquals("{\"type\":\"m3u\",\"playlist_name\":\"Home\",\"playlist_id\":\"remote-"+ID+"\",\"url\":\"http:\\/\\/tv.test\\/list.m3u\",\"epg_url\":\"https:\\/\\/tv.test\\/guide.xml\"}",m3u.toString());
        JSONObject xtream=ApiClient.parsePlaylistMessage(message(ID,"{type:'xtream',playlist_name:'Box',server:'http://tv.test:8080',username:'ann',password:'pw',epg_url:'http://tv.test/g.xml'}"));
        assertEquals("xtream Box http://tv.test:8080 ann pw false",xtream.getString("type")+" "+xtream.getString("playlist_name")+" "+xtream.getString("server")+" "
                +xtream.getString("username")+" "+xtream.getString("password")+" "+xtream.has("epg_url"));
        for(JSONObject bad:new JSONObject[]{message(ID.toUpperCase(),"{type:'m3u',playlist_name:'Home',url:'http://tv.test/list.m3u'}"),
                message(ID,"{type:'rtsp',playlist_name:'Home',url:'http://tv.test/list.m3u'}"),
                message(ID,"{type:'m3u',playlist_name:'Home',url:'file:///sdcard/list.m3u'}"),
                message(ID,"{type:'m3u',playlist_name:'Home',url:'http://ann:pw@tv.test/list.m3u'}"),
                message(ID,"{type:'xtream',playlist_name:'Box',server:'http://tv.test',username:'',password:'pw'}")})
            assertThrows(bad.toString(),IllegalArgumentException.class,() -> ApiClient.parsePlaylistMessage(bad));
    }

    @Test public void xmltvTimesAndArchiveDays() {
        assertEquals(1_700_000_000L,ApiClient.parseXmltvTime("20231114221320 +0000"));
        assertEquals(1_700_000_000L,ApiClient.parseXmltvTime("20231115001320 +0200"));
        assertEquals(1_699_999_980L,ApiClient.parseXmltvTime("202311142213"));
        assertEquals(0L,ApiClient.parseXmltvTime("20231314221320 +0000"));
        // Replayable programmes, by day in the zone given, latest day first and in time order within a day.
        long now=1_700_000_000L;
        List<EpgEntry> entries=Arrays.asList(new EpgEntry("Late","",now-3600,now-1800),new EpgEntry("Early","",now-7200,now-3600),
                new EpgEntry("Yesterday","",now-86400,now-84600),new EpgEntry("Running","",now-600,now+600),new EpgEntry("Too old","",now-3*86400,now-3*86400+60));
        TreeMap<String,List<EpgEntry>> days=ApiClient.groupByDate(entries,2,now,TimeZone.getTimeZone("UTC"));
        assertEquals("[2023-11-14, 2023-11-13]",days.keySet().toString());
        assertEquals("Early Late",days.get("2023-11-14").get(0).title+" "+days.get("2023-11-14").get(1).title);
    }
}
