/*
 * Reads an M3U playlist line by line and turns each stream URL into a Channel, using attributes
 * gathered from the #EXTINF, #EXTVLCOPT and #EXTGRP lines before it. The pending values are local
 * variables: each #EXTINF resets them and the finally block clears them after every URL line, so
 * they apply to one entry only. Relative URLs are resolved against baseUrl, and only http and
 * https URLs that have a host are kept. Each kept URL is classified as episode, movie or live from
 * its group and path. Because #EXTINF resets the group, an #EXTGRP counts only when it comes after
 * it.
 */
package app.ui2;

import java.io.BufferedReader;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class M3uParser {
    /**
     * Matches key="value" pairs whose key is made of word characters or hyphens and whose value
     * contains no double quote.
     */
    public static final Pattern ATTRIBUTE_PATTERN=Pattern.compile("([\\w-]+)=\"([^\"]*)\"");

    /**
     * Returns a raw ArrayList of Channel objects in file order. I/O errors from the reader
     * propagate to the caller.
     */
    public static ArrayList parse(BufferedReader reader, String baseUrl) throws IOException {
        ArrayList channels=new ArrayList(); BufferedReader source=new BufferedReader(reader); String name="",logo="",pendingUserAgent="",pendingReferrer="";
        String pendingGuideId="",pendingCatchupSource="",pendingCatchup="";
        String group="Other";
        int pendingCatchupDays=0;
        String line;
        while((line=source.readLine())!=null){
            // Removes a byte-order mark wherever it appears in the line, not only at the start of
            // the file.
            line=line.trim().replace("\ufeff","");
            if(line.startsWith("#EXTINF:")){
                // The title follows the first comma that is not inside a quoted attribute value.
                boolean quoted=false; int comma=-1;
                // Each quote toggles the quoted state, so an unbalanced quote hides every later
                // comma and the title falls back to "Channel".
                for(int i=0;i<line.length();i++){char c=line.charAt(i); if(c=='"')quoted=!quoted; if(c==',' &&!quoted){comma=i;break;}}
                name=comma>=0?line.substring(comma+1).trim():"Channel"; String attributes=comma>=0?line.substring(0,comma):line;
                Matcher matcher=ATTRIBUTE_PATTERN.matcher(attributes); logo="";group="Other";
                // Resetting here ensures that an #EXTINF lacking an attribute never inherits that
                // attribute from an earlier entry.
                pendingGuideId="";pendingCatchupSource="";pendingCatchup="";pendingCatchupDays=0;
                while(matcher.find()){
                    if(matcher.group(1).equals("group-title")) group=matcher.group(2);
                    if(matcher.group(1).equals("tvg-logo")) logo=matcher.group(2);
                    if(matcher.group(1).equals("tvg-id")) pendingGuideId=matcher.group(2);
                    if(matcher.group(1).equals("catchup")) pendingCatchup=matcher.group(2);
                    if(matcher.group(1).equals("catchup-source")) pendingCatchupSource=matcher.group(2);
                    // Catch-up days are clamped to the range 0 to 30, and a non-numeric value
                    // leaves 0.
                    if(matcher.group(1).equals("catchup-days")){try{pendingCatchupDays=Math.max(0,Math.min(30,Integer.parseInt(matcher.group(2))));}catch(NumberFormatException ignored){}}
                    // tvg-name is used only when the text after the comma is empty. With no comma
                    // at all the name is already "Channel", so tvg-name is ignored.
                    if(name.isEmpty()&&matcher.group(1).equals("tvg-name")) name=matcher.group(2);
                }
                // User-agent and referrer options count only when they follow the #EXTINF, because
                // that line clears them.
                pendingUserAgent="";pendingReferrer="";
            } else if(line.startsWith("#EXTVLCOPT:http-user-agent=")) pendingUserAgent=line.substring(27).trim();
            else if(line.startsWith("#EXTVLCOPT:http-referrer=")) pendingReferrer=line.substring(25).trim();
            else if(line.startsWith("#EXTGRP:")) group=line.substring(8).trim();
            else if(line.isEmpty()||line.startsWith("#")) continue;
            else {
                try {
                    // URI.create and resolve throw IllegalArgumentException on a malformed base or
                    // line; the catch below skips that entry.
                    URI resolved=URI.create(baseUrl).resolve(line);
                    // This continue still runs the reset in finally below, so a rejected entry's
                    // attributes do not carry over to the next URL line.
                    if(!"http".equalsIgnoreCase(resolved.getScheme())&&!"https".equalsIgnoreCase(resolved.getScheme())) continue;
                    if(resolved.getHost()==null) continue;
                    // Group and path are lowercased together, so a keyword in either one counts.
                    // The path comes last, so the extension test checks the end of the path.
                    String address=(group+" "+resolved.getPath()).toLowerCase(Locale.ROOT); String type;
                    // The order decides the type: series wins over movie, so /movie/x in the group
                    // "TV Series" is an episode. Otherwise vod, movies, /movie/ or a video
                    // extension means a movie.
                    if(address.contains("/series/")||group.toLowerCase(Locale.ROOT).contains("series")) type="episode";
                    else if(address.contains("/movie/")||address.contains("vod")||address.contains("movies")||address.matches(".*\\.(mp4|mkv|avi|mov|m4v)$")) type="movie";
                    else type="live";
                    // Unnamed entries are numbered by their position among the channels kept so
                    // far; for example, the third kept channel becomes "Channel 3".
                    if(name.isEmpty()) name="Channel "+(channels.size()+1);
                    Channel channel=new Channel(name,resolved.toString(),group,logo,type); channel.userAgent=pendingUserAgent; channel.referrer=pendingReferrer;
                    channel.epgChannelId=pendingGuideId;channel.catchupSource=pendingCatchupSource;channel.catchupType=pendingCatchup;channel.archiveDays=pendingCatchupDays; channels.add(channel);
                } catch(IllegalArgumentException ignored){} finally {
                    // The reset also runs after an entry rejected by exception or by scheme or
                    // host, so its attributes do not reach the next one.
                    name=""; logo=""; group="Other"; pendingUserAgent="";pendingReferrer="";pendingGuideId="";pendingCatchupSource="";pendingCatchup="";pendingCatchupDays=0;
                }
            }
        }
        return channels;
    }
}
