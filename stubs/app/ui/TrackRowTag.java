package app.ui;

import androidx.media3.common.Tracks;

// Stand-in for a media library internal: the tag of a track row (the track view's track info).
public class TrackRowTag { public Tracks.Group trackGroup; public int trackIndex; }
