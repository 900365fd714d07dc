package player.engine;

// Stand-in for a media library internal: the playback info.
public class PlaybackInfo { public androidx.media3.common.Timeline timeline; public androidx.media3.exoplayer.source.MediaSource.MediaPeriodId periodId; public long discontinuityStartPositionUs, positionUs; }
