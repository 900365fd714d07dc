package player.loader;

import java.util.List;

// Stand-in for a media library internal: the playlist tracker.
public class PlaylistTracker { public Registry registry; public static class Registry { public List loaders; } }
