package media;

// Stand-in for a media library internal: a group of tracks.
public class Track { public TrackGroupKey group; public boolean adaptiveSupported; }
