package player.engine;

// Stand-in for a media library internal: a playback info update.
public class PlaybackInfoUpdate { public int operationAcks, discontinuityReason; public boolean positionDiscontinuity; public PlaybackInfo playbackInfo; }
