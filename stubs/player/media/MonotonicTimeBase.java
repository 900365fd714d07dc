package player.media;

// Stand-in for a media library internal: a timeline period.
public class MonotonicTimeBase { public long positionInWindowUs; }
