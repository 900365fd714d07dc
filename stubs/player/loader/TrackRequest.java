package player.loader;

// Stand-in for a media library internal: a playlist request.
public class TrackRequest { public int trackId; }
