package media;

// Stand-in for a media library internal: a track group.
public class TrackGroupKey {}
