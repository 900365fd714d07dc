package app.ui2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.media3.common.PlaybackException;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.datasource.HttpDataSource.InvalidResponseCodeException;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.extractor.DefaultExtractorsFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.function.BiConsumer;
import java.util.function.LongConsumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public abstract class ApiClient {
    public static final String[] languageCodes = {"en", "el", "fr", "ar"};
    public static final String[] languageNames = {"English", "Ελληνικά", "Français", "العربية"};
    /** Rows of {English, Greek, French, Arabic}; "{n}" stands for a number, or any text after "Device:". */
    public static final String[][] translations = {
    };

    public static void validatePlaylistUrl(String address) {
        URI uri=URI.create(address);
        // && binds tighter than ||, so any one of these rejects the address: over 2048 characters,
        // a scheme other than exactly lowercase http or https, no host, or user info in the
        // authority. Malformed syntax already throws from URI.create.
        if(address.length()>2048 || !"https".equals(uri.getScheme()) && !"http".equals(uri.getScheme())
                || uri.getHost()==null || uri.getUserInfo()!=null) throw new IllegalArgumentException("Invalid playlist address");
    }

    public static ExoPlayer.Builder createPlayer(Context context, Channel channel) {
        DefaultHttpDataSource.Factory httpFactory=new DefaultHttpDataSource.Factory().setConnectTimeoutMs(20000).setReadTimeoutMs(20000);
        // Empty values leave the factory's defaults in place.
        if(!channel.userAgent.isEmpty()) httpFactory.setUserAgent(channel.userAgent);
        // Replace the default request headers with the channel's Referer
        if(!channel.referrer.isEmpty()) httpFactory.setDefaultRequestProperties(Collections.singletonMap("Referer",channel.referrer));
        DefaultRenderersFactory renderers=new DefaultRenderersFactory(context).setEnableDecoderFallback(true);
        DefaultMediaSourceFactory mediaSources=new DefaultMediaSourceFactory(new DefaultDataSource.Factory(context,httpFactory),new DefaultExtractorsFactory());
        return new ExoPlayer.Builder(context,renderers,mediaSources).setSeekBackIncrementMs(10000L).setSeekForwardIncrementMs(10000L);
    }

    public static JSONObject postDevice(DeviceActivation credentials, String action, JSONObject body) throws IOException, JSONException {
        // A caller's body object is changed in place: identity and proof are added to it.
        if(body==null) body=new JSONObject();
        body.put("identity",credentials.identityHash).put("proof",credentials.proofHash);
        return postJson("https://remote.example/api/remote/device/".concat(action),body);
    }

    public static LinkedHashMap countByCategory(String section, ArrayList list, Set favorites) {
        LinkedHashMap counts=new LinkedHashMap<>();
        // Counts are kept in order of each group's first appearance.
        for(Channel channel:(ArrayList<Channel>) list) if(matchesSection(section,channel,favorites)) counts.merge(channel.group,1,new IntSummer());
        return counts;
    }

    public static TreeMap groupByDate(List entries, int offset, long now, TimeZone zone) {
        // yyyy-MM-dd keys sort in date order as plain strings, so the reversed map puts the latest
        // day first.
        TreeMap days=new TreeMap<>(Collections.reverseOrder());
        DateFormat format=new SimpleDateFormat("yyyy-MM-dd",Locale.ROOT);
        format.setTimeZone(zone);
        for(EpgEntry entry:(List<EpgEntry>) entries) {
            // startTime is in seconds; the day is taken in the given zone, not the device zone.
            if(entry.isWithinDays(offset,now)) ((List) days.computeIfAbsent(format.format(new Date(entry.startTime*1000L)),new ListCreator())).add(entry);
        }
        for(List day:(Collection<List>) days.values()) day.sort(Comparator.comparingLong(new LongValueExtractor(0)));
        return days;
    }

    public static String errorMessage(PlaybackException error) {
        // An InvalidResponseCodeException anywhere in the cause chain takes precedence over the code mapping below.
        for(Throwable cause=error;cause!=null;cause=cause.getCause()) {
            if(cause instanceof InvalidResponseCodeException) return "Provider returned HTTP "+((InvalidResponseCodeException) cause).responseCode
                    +". Check account, connection limit and channel availability.\nCode: "+error.getErrorCodeName();
        }
        int code=error.errorCode;
        String message;
        if(code==2001 || code==2002) message="The TV could not reach the stream. Check its internet connection and provider.";
        else if(code==3001 || code==3003) message="The stream format could not be read. Try another channel.";
        else if(code==4001 || code==4003 || code==4004 || code==4005) message="This device could not decode the stream. Try an SD or H.264 channel.";
        else message="Playback failed. Try another channel and send us this error code.";
        return message+"\nCode: "+error.getErrorCodeName();
    }

    public static String urlEncode(String value) {
        try {
            return URLEncoder.encode(value,"UTF-8");
        } catch(Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static int languageIndex(String language) {
        for(int i=0;i<languageCodes.length;i++) if(languageCodes[i].equals(language)) return i;
        // Unknown or null codes fall back to index 0, English.
        return 0;
    }

    public static JSONObject postJson(String address, JSONObject body) throws IOException, JSONException {
        HttpURLConnection connection=openConnection(address);
        try {
            // With no body the connection keeps HttpURLConnection's default GET.
            if(body!=null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type","application/json");
                try(OutputStream output=connection.getOutputStream()) {
                    output.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            // Responses are capped at 16777216 bytes (16 × 1024 × 1024), and progress is ignored.
            return new JSONObject(readBody(connection,16777216,new NoOpLongConsumer()));
        } finally {
            // Runs even when the request or parsing throws.
            connection.disconnect();
        }
    }

    public static boolean matchesSection(String section, Channel channel, Set favorites) {
        if(section.equals("Live TV")) return channel.type.equals("live");
        if(section.equals("Movies")) return channel.type.equals("movie");
        // Series also lists single episodes.
        if(section.equals("Series")) return channel.type.equals("series") || channel.type.equals("episode");
        if(section.equals("Favorites")) return favorites.contains(channel.id);
        // Unknown sections match every channel.
        return true;
    }

    public static boolean isPremiumActive(boolean activated, String status, String plan) {
        // All three conditions must hold; any other plan or status is not premium.
        return activated && "active".equals(status) && ("annual".equals(plan) || "lifetime".equals(plan));
    }

    public static HttpURLConnection openConnection(String address) throws IOException {
        URL url=new URL(address);
        // The services.url setting sends requests for the app's own .example service hosts to
        // that base address instead, keeping path and query.
        String services=System.getProperty("services.url");
        if(services!=null && url.getHost().endsWith(".example")) url=new URL(services+url.getFile());
        if(!url.getProtocol().equals("https") && !url.getProtocol().equals("http")) throw new IOException("Use an HTTP or HTTPS URL");
        HttpURLConnection connection=(HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(20000);
        connection.setRequestProperty("User-Agent","StreamApp/0.1");
        return connection;
    }

    public static void applyFocusStyle(View view, BiConsumer activeTracker) {
        if(view instanceof ImageButton) {
            GradientDrawable focused=new GradientDrawable();
            focused.setColor(Color.argb(190,67,51,22));
            // Sizes are in dp: 8 dp at density 2.0 is a 16 px radius.
            focused.setCornerRadius(Math.round(8*view.getResources().getDisplayMetrics().density));
            focused.setStroke(Math.round(3*view.getResources().getDisplayMetrics().density),Color.rgb(255,218,128));
            GradientDrawable idle=new GradientDrawable();
            idle.setColor(0);
            StateListDrawable states=new StateListDrawable();
            states.addState(new int[]{android.R.attr.state_focused},focused);
            states.addState(new int[]{android.R.attr.state_pressed},focused);
            // StateListDrawable uses the first state that matches, so this empty catch-all has to
            // come last.
            states.addState(new int[0],idle);
            view.setBackground(states);
            view.setOnFocusChangeListener(new FocusColorListener(1,activeTracker));
        }
        if(view instanceof ViewGroup) {
            ViewGroup group=(ViewGroup) view;
            // Children may draw outside their bounds, so focus styling near an edge is not cut
            // off.
            group.setClipChildren(false);
            group.setClipToPadding(false);
            // An ImageButton is not a ViewGroup, so only containers recurse.
            for(int i=0;i<group.getChildCount();i++) applyFocusStyle(group.getChildAt(i),activeTracker);
        }
    }

    public static String readBody(HttpURLConnection connection, int limit, LongConsumer progress) throws IOException {
        int responseCode=connection.getResponseCode();
        // Any status outside 200–299 fails here, before the body is read, so callers never get an
        // error page back as data.
        if(responseCode<200 || responseCode>=300) throw new IOException("Service returned "+responseCode);
        try(InputStream input=connection.getInputStream(); ByteArrayOutputStream output=new ByteArrayOutputStream()) {
            byte[] buffer=new byte[8192];
            int total=0;
            int read;
            while((read=input.read(buffer))!=-1) {
                total+=read;
                // The check runs before the write, so no more than limit bytes are ever buffered;
                // going over throws instead of cutting the body short.
                if(total>limit) throw new IOException("Response too large");
                output.write(buffer,0,read);
                // Progress gets the running byte total, not the size of this chunk.
                progress.accept(total);
            }
            return output.toString("UTF-8");
        }
    }

    public static void setElevated(View view, boolean focused) {
        view.setElevation(focused?Math.round(14*view.getResources().getDisplayMetrics().density):0f);
        // Shadow colour setters exist only from API 28; older devices keep the default shadow.
        if(Build.VERSION.SDK_INT>=28) {
            view.setOutlineAmbientShadowColor(Color.rgb(231,187,88));
            view.setOutlineSpotShadowColor(Color.rgb(231,187,88));
        }
    }

    public static JSONObject parsePlaylistMessage(JSONObject message) throws JSONException {
        String id=message.getString("id");
        // matches() tests the whole string, so the id must be exactly 32 lowercase hex characters.
        if(!id.matches("[a-f0-9]{32}")) throw new IllegalArgumentException("Invalid playlist message");
        JSONObject source=message.getJSONObject("source");
        JSONObject playlist=new JSONObject();
        String type=source.getString("type");
        String name=source.getString("playlist_name");
        // Rejects a type other than xtream or m3u, a blank name, or a name over 100 characters.
        if(!type.equals("xtream") && !type.equals("m3u") || name.trim().isEmpty() || name.length()>100) throw new IllegalArgumentException("Invalid playlist");
        playlist.put("type",type).put("playlist_name",name).put("playlist_id","remote-".concat(id));
        // M3U playlists keep their address under "url" and Xtream ones under "server"; the output
        // uses the same key.
        String addressKey=type.equals("m3u")?"url":"server";
        String address=source.getString(addressKey);
        validatePlaylistUrl(address);
        playlist.put(addressKey,address);
        if(type.equals("xtream")) {
            for(String key:new String[]{"username","password"}) {
                String value=source.getString(key);
                if(value.isEmpty() || value.length()>512) throw new IllegalArgumentException("Invalid credentials");
                playlist.put(key,value);
            }
        }
        // optString yields "" when the key is absent, so a missing EPG address is skipped. An
        // epg_url on an Xtream source is dropped.
        if(type.equals("m3u") && !source.optString("epg_url").isEmpty()) {
            String epgUrl=source.getString("epg_url");
            validatePlaylistUrl(epgUrl);
            playlist.put("epg_url",epgUrl);
        }
        return playlist;
    }

    public static String translate(String language, String english) {
        // Null, English and unknown languages return the text unchanged.
        if(english==null || languageIndex(language)==0) return english;
        int index=languageIndex(language);
        for(String[] row:translations) if(english.equals(row[0])) return row[index];
        // Rows with a {n} placeholder match a number, or any text for "Device:" rows.
        for(String[] row:translations) {
            if(!row[0].contains("{n}")) continue;
            // The -1 limit keeps a trailing empty piece, so a row ending in {n} still has a
            // parts[1] of "".
            String[] parts=row[0].split(java.util.regex.Pattern.quote("{n}"),-1);
            String capture=row[0].startsWith("Device:")?"(.+)":"([0-9]+)";
            Matcher matcher=Pattern.compile("^"+Pattern.quote(parts[0])+capture+Pattern.quote(parts[1])+"$").matcher(english);
            if(matcher.matches()) return row[index].replace("{n}",matcher.group(1));
        }
        for(String prefix:new String[]{"Expires","Code:","Switch playlist","Loading channels","Preparing","M3U fallback"}) {
            // Prefix and remainder are translated on their own, so "Code: X" becomes the
            // translated "Code:" followed by the translated X.
            if(english.startsWith(prefix+" ")) return translate(language,prefix)+" "+translate(language,english.substring(prefix.length()+1));
        }
        int middle=english.indexOf(" · ");
        // middle>0 leaves a separator at the very start unsplit; +3 skips the three characters of
        // " · ".
        if(middle>0) return translate(language,english.substring(0,middle))+" · "+translate(language,english.substring(middle+3));
        // Multi-line text is translated line by line.
        if(english.contains("\n")) {
            // The -1 limit keeps empty trailing lines, so the line count does not change.
            String[] lines=english.split("\n",-1);
            for(int i=0;i<lines.length;i++) lines[i]=translate(language,lines[i]);
            return String.join("\n", lines);
        }
        return english;
    }

    public static ArrayList parseXmlPlaylist(LimitedInputStream stream, String source, long now) throws IOException, ParserConfigurationException, SAXException {
        ArrayList entries=new ArrayList<>();
        SAXParserFactory factory=SAXParserFactory.newInstance();
        factory.setNamespaceAware(false);
        // Both external entity kinds are off, and the resolver below answers entity lookups, so a
        // guide file cannot pull in outside content.
        factory.setFeature("http://xml.org/sax/features/external-general-entities",false);
        factory.setFeature("http://xml.org/sax/features/external-parameter-entities",false);
        XMLReader reader=factory.newSAXParser().getXMLReader();
        reader.setEntityResolver(new EmptyEntityResolver());
        reader.setContentHandler(new GuideXmlHandler(now,source,entries));
        reader.parse(new InputSource(stream));
        entries.sort(Comparator.comparingLong(new LongValueExtractor(1)));
        return entries;
    }

    /**
     * Returns epoch seconds, or 0 for anything that cannot be read.
     */
    public static long parseXmltvTime(String value) {
        try {
            String[] parts=value.trim().split("\\s+");
            String stamp=parts[0];
            String pattern;
            // 14 digits carry seconds and 12 stop at minutes; any other length gives 0.
            if(stamp.length()==14) pattern="yyyyMMddHHmmss";
            else if(stamp.length()==12) pattern="yyyyMMddHHmm";
            else pattern="";
            if(pattern.isEmpty()) return 0L;
            DateFormat format=new SimpleDateFormat(pattern.concat(" Z"),Locale.ROOT);
            // Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling
            // them over.
            format.setLenient(false);
            // A missing zone offset is read as UTC
            return format.parse(stamp+" "+(parts.length>1?parts[1]:"+0000")).getTime()/1000L;
        } catch(Exception e) {
            return 0L;
        }
    }
}
