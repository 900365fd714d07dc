/*
 * Loads a provider's channel list and answers follow-up requests for series episodes, programme
 * guides, catch-up addresses and subscription expiry. The source is either an M3U playlist URL or,
 * for any other config type, a player_api.php account. load installs a progress listener and a set
 * of content types whose failures must propagate, then loadProvider fetches everything and reports
 * progress on a 1–98 scale through fetchBody; both fields are reset afterwards. Account data found
 * while loading (expiry, status, guide URL, timezone and any fallback playlist) stays on the
 * object, is saved by toJson and is restored by restoreFrom. When a fallback exists, the episode,
 * guide, catch-up and expiry calls delegate to it.
 */
package app.ui2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackInputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.KeyComparator;
import util.NoOpProgress;
import player.internal.PeriodCallback;
import player.internal.TrackPicker;

public final class Playlist {
    /**
     * Source settings read with optString: type, url, server, username, password and epg_url. The
     * field is final, so a fallback source is kept as a separate Playlist.
     */
    public final JSONObject config;
    /**
     * Non-null after an M3U load was redirected to the provider API, or after restoreFrom found
     * saved fallback settings; loadProvider clears it first.
     */
    public Playlist fallback;
    /**
     * Content types ("live", "movie", "series") whose load errors are rethrown instead of skipped;
     * it is set only while load runs.
     */
    public Set<String> requiredTypes = Collections.emptySet();
    public StatusCallback progress = new NoOpProgress(3);
    public String epgUrl = "";
    public String timezone = "UTC";
    public String status = "";
    /**
     * Epoch seconds of the subscription end, where 0 means the provider gives no end date and -1
     * means unknown; expiryLabel tells these apart.
     */
    public long expiry = -1L;
    public Playlist(JSONObject config) { this.config = config; }

    public final String fetchBody(int start, int end, String url, String message) throws IOException {
        progress.onResult(start, message);
        HttpURLConnection connection = ApiClient.openConnection(url);
        try {
            long total = connection.getContentLengthLong();
            // Maps bytes read onto start..end in proportion to Content-Length: for start 2, end 10
            // and total 1000, 500 bytes give 2 + 8*500/1000 = 6. Without a positive length only
            // the opening message is shown, and the min keeps a longer body from passing end.
            return ApiClient.readBody(connection, 134_217_728, bytesRead -> { if (total > 0) progress.onResult(start + (int) Math.min(end - start, bytesRead * (end - start) / total), message); });
        } finally { connection.disconnect(); }
    }

    /**
     * Splits the start..end progress band into categories (start..start+4), download (start+4..end-5) and
     * preparing (end-5..end); for 10..40 that is 10–14, 14–35, 35–40.
     */
    public final void loadStreams(ArrayList<Channel> out, String type, String action, String categoryAction, int start, int end, String noun) throws IOException, JSONException {
        // Remembers where this type's channels begin, so the final sort touches only them and
        // leaves earlier types in place.
        int at = out.size();
        LinkedHashMap<String, String> categories = new LinkedHashMap<>();
        try {
            // Categories are optional unless this type is required; on failure the map stays empty
            // and every channel falls into "Other".
            JSONArray groups = fetchApi(start, start + 4, categoryAction, "Loading " + noun + " categories…");
            for (int i = 0; i < groups.length(); i++) { JSONObject category = groups.getJSONObject(i); categories.put(category.optString("category_id"), category.optString("category_name")); }
        } catch (Exception optional) { if (requiredTypes.contains(type)) throw optional; }
        JSONArray streams = fetchApi(start + 4, end - 5, action, "Downloading " + noun + "…");
        for (int i = 0; i < streams.length(); i++) {
            // Reports every 100 items across the last five points: with end 40 and 1000 streams,
            // item 500 reports 35 + 5*500/1000 = 37.
            if (i % 100 == 0) progress.onResult((end - 5) + (int) (5L * i / Math.max(1, streams.length())), "Preparing " + noun + " · " + i + " / " + streams.length());
            JSONObject item = streams.getJSONObject(i);
            // Series are keyed by series_id and get no direct URL, since they are played through
            // loadEpisodes. Items without an id are dropped.
            String id = item.optString(type.equals("series") ? "series_id" : "stream_id");
            if (id.isEmpty()) continue;
            String extension = type.equals("live") ? "ts" : item.optString("container_extension", "mp4");
            // The extension becomes part of the path, so anything other than letters and digits is
            // replaced with mp4.
            if (!extension.matches("[A-Za-z0-9]+")) extension = "mp4";
            String url = type.equals("series") ? "" : serverUrl() + "/" + (type.equals("movie") ? "movie" : "live") + "/" + ApiClient.urlEncode(config.optString("username")) + "/" + ApiClient.urlEncode(config.optString("password")) + "/" + ApiClient.urlEncode(id) + "." + extension;
            // The logo comes from stream_icon, or from cover when stream_icon is empty; the last
            // argument carries the id only for series.
            Channel channel = new Channel(item.optString("name", "Untitled"), url, categories.getOrDefault(item.optString("category_id"), "Other"), item.optString(item.optString("stream_icon").isEmpty() ? "cover" : "stream_icon"), type, type.equals("series") ? id : "");
            channel.streamId = id;
            channel.epgChannelId = item.optString("epg_channel_id");
            // Catch-up days apply only when tv_archive is 1 and are clamped to 0..30, so a
            // duration of 45 becomes 30 and a negative one becomes 0.
            channel.archiveDays = item.optInt("tv_archive") == 1
                    ? Math.max(0, Math.min(30, item.optInt("tv_archive_duration"))) : 0;
            out.add(channel);
        }
        HashMap<String, Integer> order = new HashMap<>();
        // Ranks category names by first appearance in the category list; a name repeated under two
        // ids keeps its first rank.
        for (String category : categories.values()) if (!order.containsKey(category)) order.put(category, order.size());
        // The sort is stable, so channels keep server order within a category. Channels in "Other"
        // or in unlisted categories sort last.
        out.subList(at, out.size()).sort(java.util.Comparator.comparingInt(c -> order.getOrDefault(c.group, Integer.MAX_VALUE)));
        progress.onResult(end, noun + " ready");
    }

    public final List<Channel> load(StatusCallback listener, Set<String> required) throws Exception {
        // The listener and required set are fields so that fetchBody and loadStreams can reach
        // them; the finally restores the defaults even when loading throws.
        progress = listener; requiredTypes = required;
        try { return loadProvider(); }
        finally { progress = new NoOpProgress(3); requiredTypes = Collections.emptySet(); }
    }

    public final JSONArray fetchApi(int start, int end, String action, String label) throws IOException, JSONException {
        // Credentials travel as query parameters. The body must be a JSON array, or the JSONArray
        // constructor throws.
        String url = serverUrl() + "/player_api.php?" + authQuery() + "&action=" + action;
        return new JSONArray(fetchBody(start, end, url, label));
    }

    /**
     * Reverses toJson; missing keys give expiry -1, an empty status and guide, and UTC.
     */
    public final void restoreFrom(JSONObject meta) {
        expiry = meta.optLong("expiry", -1L); status = meta.optString("status");
        epgUrl = meta.optString("epg"); timezone = meta.optString("timezone", "UTC");
        JSONObject nested = meta.optJSONObject("fallback");
        if (nested != null) {
            fallback = new Playlist(nested);
            // A missing fallback_meta is replaced by an empty object, so the nested playlist still
            // gets the same defaults.
            fallback.restoreFrom(meta.optJSONObject("fallback_meta") == null ? new JSONObject() : meta.optJSONObject("fallback_meta"));
        }
    }

    public final List<Channel> loadProvider() throws Exception {
        // Clearing first stops a fallback from an earlier load from capturing later delegated
        // calls.
        fallback = null;
        progress.onResult(1, "Connecting to your provider…");
        if (config.optString("type").equals("m3u")) {
            String url = config.getString("url");
            HttpURLConnection connection = ApiClient.openConnection(url);
            try {
                int code = connection.getResponseCode();
                if (code == 884) { // M3U export unavailable: retry through the provider API.
                    // Only a URL that TrackPicker.fromUrl accepts gets the API retry; otherwise
                    // execution reaches the status check below and throws.
                    TrackPicker parts = TrackPicker.fromUrl(url);
                    if (parts != null) {
                        connection.disconnect();
                        progress.onResult(2, "M3U export unavailable · loading provider API…");
                        JSONObject xtream = new JSONObject().put("type", "xtream").put("server", (String) parts.server)
                                .put("username", (String) parts.username).put("password", (String) parts.password);
                        Playlist child = new Playlist(xtream);
                        // The child uses the same required types and becomes the fallback only
                        // after its load succeeds, so a failed retry leaves fallback null.
                        List<Channel> channels = child.load(new PeriodCallback(1, this), requiredTypes);
                        fallback = child;
                        return channels;
                    }
                }
                if (code < 200 || code >= 300) throw new IOException("Service returned " + code);
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                        new ProgressInputStream(this, connection.getInputStream(), connection), "UTF-8"))) {
                    // Marking before the header read lets the parser see the first line again. A
                    // header longer than 65536 characters invalidates the mark, and reset then
                    // throws.
                    reader.mark(65536);
                    String first = reader.readLine();
                    reader.reset();
                    if (first != null) { // The header line may name an XMLTV guide.
                        java.util.regex.Matcher guideMatcher = java.util.regex.Pattern
                                .compile("(?:x-tvg-url|url-tvg)=\"([^\"]+)\"").matcher(first);
                        // Only the first of a comma-separated guide list is used, resolved against
                        // the playlist URL. An address that is no valid URI leaves the playlist
                        // without a guide.
                        if (guideMatcher.find()) {
                            // For example, a relative guide.xml found in a playlist served at
                            // /p/list.m3u resolves to /p/guide.xml on the same host.
                            try { epgUrl = URI.create(url).resolve(guideMatcher.group(1).split(",")[0]).toString(); }
                            catch (IllegalArgumentException ignored) { }
                        }
                    }
                    List<Channel> channels = M3uParser.parse(reader, url);
                    progress.onResult(98, "Preparing " + channels.size() + " items…");
                    return channels;
                }
            } finally { connection.disconnect(); }
        }
        JSONObject account = new JSONObject(fetchBody(2, 10,
                serverUrl() + "/player_api.php?" + authQuery(), "Checking account…"));
        // Only a response whose user_info has auth equal to 1 is accepted; anything else aborts
        // before any list is fetched.
        if (account.optJSONObject("user_info") == null || account.getJSONObject("user_info").optInt("auth") != 1)
            throw new Exception("Provider login was not accepted");
        JSONObject user = account.optJSONObject("user_info");
        if (user != null) {
            status = user.optString("status", "");
            if (user.has("exp_date")) {
                String date = user.optString("exp_date", "");
                // An empty or literal "null" exp_date means no end date (0); a value that is not a
                // whole number leaves expiry unknown (-1).
                if (date.isEmpty() || date.equals("null")) expiry = 0L;
                else { try { expiry = Long.parseLong(date); } catch (NumberFormatException e) { expiry = -1L; } }
            } else expiry = -1L;
        }
        // This timezone is later used by parseDate to read guide times and by catchUpUrl to write
        // start times.
        if (account.optJSONObject("server_info") != null) timezone = account.optJSONObject("server_info").optString("timezone", "UTC");
        ArrayList<Channel> channels = new ArrayList<>();
        // Live TV is always required. Movies and series are skipped with a progress note unless
        // they are listed in requiredTypes.
        loadStreams(channels, "live", "get_live_streams", "get_live_categories", 10, 40, "Live TV");
        try { loadStreams(channels, "movie", "get_vod_streams", "get_vod_categories", 40, 70, "Movies"); }
        catch (Exception movies) { if (requiredTypes.contains("movie")) throw movies; progress.onResult(70, "Movies unavailable · continuing…"); }
        try { loadStreams(channels, "series", "get_series", "get_series_categories", 70, 98, "Series"); }
        catch (Exception series) { if (requiredTypes.contains("series")) throw series; progress.onResult(98, "Series unavailable · preparing channels…"); }
        return channels;
    }

    public final List<Channel> loadEpisodes(Channel series) throws IOException, JSONException {
        // Delegating keeps episode URLs on the provider API account even when the channel list
        // came from an M3U URL.
        if (fallback != null) return fallback.loadEpisodes(series);
        String url = serverUrl() + "/player_api.php?" + authQuery() + "&action=get_series_info&series_id=" + ApiClient.urlEncode(series.seriesId);
        JSONObject info = ApiClient.postJson(url, null);
        JSONObject seasons = info.getJSONObject("episodes");
        ArrayList<Channel> episodes = new ArrayList<>(); ArrayList<String> keys = new ArrayList<>();
        // Season keys are sorted before reading, so episodes come out season by season, each
        // season in server order.
        seasons.keys().forEachRemaining(keys::add); keys.sort(new KeyComparator(3));
        for (String key : keys) {
            JSONArray items = seasons.getJSONArray(key);
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                String extension = item.optString("container_extension", "mp4");
                if (!extension.matches("[A-Za-z0-9]+")) extension = "mp4";
                // Episodes use the /series/ path with the same credential and extension rules as
                // loadStreams. An item without an id throws JSONException and aborts the whole
                // list.
                String direct = serverUrl() + "/series/" + ApiClient.urlEncode(config.optString("username")) + "/" + ApiClient.urlEncode(config.optString("password")) + "/" + ApiClient.urlEncode(item.getString("id")) + "." + extension;
                // The default title numbers episodes from 1 within each season, and the image
                // falls back to the series logo.
                episodes.add(new Channel(item.optString("title", "Episode " + (i + 1)),
                        direct, "Season " + key, item.optJSONObject("info") == null ? series.logo : item.optJSONObject("info").optString("movie_image", series.logo), "episode"));
            }
        }
        return episodes;
    }

    public final List<EpgEntry> loadEpg(Channel stream) throws Exception {
        if (fallback != null) return fallback.loadEpg(stream);
        if (config.optString("type").equals("xtream")) {
            String url = serverUrl() + "/player_api.php?" + authQuery()
                    + "&action=get_simple_data_table&stream_id=" + ApiClient.urlEncode(stream.streamId);
            JSONObject epgInfo = ApiClient.postJson(url, null);
            JSONArray listings = epgInfo.optJSONArray("epg_listings");
            ArrayList<EpgEntry> result = new ArrayList<>();
            if (listings == null) return result;
            // At most 3000 listings are read. Numeric timestamps win, and the stop time falls back
            // to end_timestamp. Zero values are replaced by parsing the text start and end fields.
            for (int i = 0; i < listings.length() && i < 3000; i++) {
                JSONObject listing = listings.getJSONObject(i);
                long start = listing.optLong("start_timestamp");
                long end = listing.optLong("stop_timestamp", listing.optLong("end_timestamp"));
                if (start == 0) start = parseDate(listing.optString("start"));
                if (end == 0) end = parseDate(listing.optString("end"));
                // parseDate returns 0 on failure, so an unparsable start is dropped here, as is
                // any entry whose length is not positive.
                if (end <= start || start <= 0) continue;
                // Titles and descriptions are Base64-decoded where possible; text that is not
                // valid Base64 is kept as received.
                String title = listing.optString("title"); try { title = new String(Base64.getDecoder().decode(title), StandardCharsets.UTF_8); } catch (Exception ignored) { }
                String description = listing.optString("description"); try { description = new String(Base64.getDecoder().decode(description), StandardCharsets.UTF_8); } catch (Exception ignored) { }
                result.add(new EpgEntry(title, description, start, end));
            }
            result.sort(java.util.Comparator.comparingLong(program -> program.startTime));
            return result;
        }
        // A configured epg_url overrides the guide found in the playlist header.
        String address = config.optString("epg_url"); if (address.isEmpty()) address = epgUrl;
        if (address.isEmpty() || stream.epgChannelId.isEmpty()) throw new Exception("Add an XMLTV guide URL and use a playlist with tvg-id channel identifiers.");
        HttpURLConnection connection = ApiClient.openConnection(address);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) throw new Exception("Guide unavailable");
            InputStream raw = new PushbackInputStream(connection.getInputStream(), 2);
            // Peeks two bytes and pushes them back in reverse order, so the stream starts
            // unchanged. The bytes 0x1f 0x8b are the gzip signature, so compressed guides are
            // unwrapped and plain ones are read as they are.
            int firstByte = raw.read(), secondByte = raw.read(); if (secondByte != -1) ((PushbackInputStream) raw).unread(secondByte); if (firstByte != -1) ((PushbackInputStream) raw).unread(firstByte);
            InputStream body = firstByte == 0x1f && secondByte == 0x8b ? new GZIPInputStream(raw) : raw;
            try (LimitedInputStream guarded = new LimitedInputStream(body)) {
                return ApiClient.parseXmltvGuide(guarded, stream.epgChannelId, System.currentTimeMillis() / 1000);
            }
        } finally { connection.disconnect(); }
    }

    public final JSONObject toJson() throws JSONException {
        // Saves the fallback's config together with its metadata, the pair that restoreFrom reads
        // back.
        JSONObject result = new JSONObject().put("expiry", expiry).put("status", status).put("epg", epgUrl).put("timezone", timezone);
        if (fallback != null) result.put("fallback", fallback.config).put("fallback_meta", fallback.toJson());
        return result;
    }
    /**
     * Strips trailing slashes so paths join with a single slash; a server ending in "//" loses
     * both.
     */
    public final String serverUrl() { return config.optString("server").replaceAll("/+$", ""); }
    public final String authQuery() { return "username=" + ApiClient.urlEncode(config.optString("username")) + "&password=" + ApiClient.urlEncode(config.optString("password")); }
    public final long parseDate(String value) {
        // Parses strictly in the provider timezone and returns epoch seconds. Any failure,
        // including null or an impossible month, yields 0.
        try { SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT); format.setLenient(false); format.setTimeZone(TimeZone.getTimeZone(timezone)); return format.parse(value).getTime() / 1000L; }
        catch (Exception e) { return 0L; }
    }

    public final String catchUpUrl(Channel stream, EpgEntry programme) {
        if (fallback != null) return fallback.catchUpUrl(stream, programme);
        long now = System.currentTimeMillis() / 1000;
        // Programmes outside the window are rejected before any URL is built; now is in epoch
        // seconds.
        if (!programme.isWithinDays(stream.archiveDays, now)) throw new IllegalArgumentException("This programme is outside the provider's catch-up window.");
        if (config.optString("type").equals("xtream")) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd:HH-mm", Locale.ROOT);
            // The start is written in the provider timezone, so the path holds the provider's
            // local wall-clock time.
            format.setTimeZone(TimeZone.getTimeZone(timezone));
            // Rounds up to whole minutes with a minimum of 1: 3601 seconds gives (3601+59)/60 =
            // 61, and 0 seconds gives 1.
            long minutes = Math.max(1, (programme.endTime - programme.startTime + 59) / 60);
            return serverUrl() + "/timeshift/" + ApiClient.urlEncode(config.optString("username")) + "/"
                    + ApiClient.urlEncode(config.optString("password")) + "/" + minutes + "/"
                    + format.format(new java.util.Date(programme.startTime * 1000)) + "/"
                    + ApiClient.urlEncode(stream.streamId) + ".ts";
        }
        if (!programme.isWithinDays(stream.archiveDays, now)) throw new IllegalArgumentException("Outside catch-up window");
        String template = stream.catchupSource;
        // Only "default" and "append" templates are supported; "append" prefixes the stream url.
        if (!(stream.catchupType.equals("default") || stream.catchupType.equals("append")) || template.isEmpty()) throw new IllegalArgumentException("Unsupported catch-up format");
        if (!template.contains("{utc}") && !template.contains("{start}")) throw new IllegalArgumentException("Catch-up template has no start time");
        // Each placeholder becomes epoch seconds: {utc} and {start} the start, {utcend} and {end}
        // the end, {duration} their difference, and {lutc} the current time.
        String relative = template.replace("{utc}", programme.startTime + "").replace("{start}", programme.startTime + "")
                .replace("{utcend}", programme.endTime + "").replace("{end}", programme.endTime + "")
                .replace("{duration}", (programme.endTime - programme.startTime) + "").replace("{lutc}", now + "");
        String built = stream.catchupType.equals("append") ? stream.url + relative : relative;
        // A leftover brace marks a placeholder not handled above, so the template is rejected
        // rather than requested with it.
        if (built.contains("{") || built.contains("}")) throw new IllegalArgumentException("Unsupported catch-up placeholder");
        // URI.create throws IllegalArgumentException on malformed syntax, like the other
        // rejections here; the result must also be http or https and have a host.
        URI uri = URI.create(built);
        if (!("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) || uri.getHost() == null)
            throw new IllegalArgumentException("Invalid catch-up address");
        return built;
    }


    public final String expiryLabel() {
        if (fallback != null) return fallback.expiryLabel();
        if (expiry < 0) return "Provider expiry: not supplied";
        if (expiry == 0) return "Provider subscription: no expiration date";
        // Days are rounded up, so 1.5 days left shows 2; any time at or past expiry shows Expired.
        long days = (long) Math.ceil((expiry - System.currentTimeMillis() / 1000) / 86400.0);
        String date = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(new java.util.Date(expiry * 1000));
        return "Provider expires: " + date + " · " + (days <= 0 ? "Expired" : days + " days left") + (status.isEmpty() ? "" : " · " + status);
    }

}
