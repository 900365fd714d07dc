package app.player;

import androidx.media3.exoplayer.analytics.AnalyticsCollector;

// Stand-in for a media library internal: a forwarding event listener of the media source list.
public class ForwardingEventListener { public MediaSourceList mediaSourceList; public static class MediaSourceList { public AnalyticsCollector eventListener; } }
