package player.engine;

// Stand-in for a media library internal: the playback info.
public class MediaPeriodId { public player.media.Timeline timeline; public player.base.PeriodKey periodId; public long positionUs; }
