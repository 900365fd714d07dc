package playback;

// Stand-in for a media library internal: the playback info.
public class MediaPeriodId { public androidx.media3.common.Timeline timeline; }
