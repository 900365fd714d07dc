package player.media;

// Stand-in for a media library internal: a video size.
public class MediaSource {}
