package playback;

// Stand-in for a media library internal: the playback info.
public class MediaPeriodId { public media.Timeline timeline; }
