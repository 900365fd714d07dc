package player.engine;

// Stand-in for a media library internal: the playlist timeline.
public class SourceTimeline extends player.media.Timeline { public player.media.Timeline[] timelines; }
