package app.ui2;

/**
 * One playable or browsable item of a playlist: a live channel, a movie, a series, an episode or a
 * catch-up programme.
 */
public final class Channel {
    public final String title, url, group, logo, type, seriesId;
    /** Stable across reloads and the offline cache; hashed because Xtream addresses hold the password. */
    public final String id;
    public String streamId = "", epgChannelId = "", userAgent = "", referrer = "", catchupType = "", catchupSource = "";
    /** Catch-up window in days, 0 when the provider keeps no archive. */
    public int archiveDays;

    public Channel(String title, String url, String group, String logo, String type) {
        this(title,url,group,logo,type,"");
    }

    public Channel(String title, String url, String group, String logo, String type, String seriesId) {
        this.title=title; this.url=url; this.group=group; this.logo=logo; this.type=type; this.seriesId=seriesId;
        id=DeviceActivation.sha256Hex(type+"\n"+url+"\n"+seriesId);
    }
}
