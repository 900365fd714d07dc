package playlist;

// Stand-in for a media library internal: the media playlist.
public class MediaPlaylist {}
