package playback;

// Stand-in for a media library internal: the analytics collector.
public class PlaybackSession { public reporting.ErrorReporter reporter; }
