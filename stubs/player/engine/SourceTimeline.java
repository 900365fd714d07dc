package player.engine;

// Stand-in for a media library internal: the playlist timeline.
public abstract class SourceTimeline extends androidx.media3.common.Timeline { public androidx.media3.common.Timeline[] timelines; }
