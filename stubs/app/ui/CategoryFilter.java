package app.ui;

// Stand-in for a media library internal: the tag of a track row.
public class CategoryFilter { public media.Track track; public int trackIndex; }
