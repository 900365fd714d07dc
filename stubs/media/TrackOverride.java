package media;

import java.util.List;

// Stand-in for a media library internal: a track override.
public class TrackOverride { public List trackIndices; public TrackOverride(TrackGroupKey group, List trackIndices){} }
