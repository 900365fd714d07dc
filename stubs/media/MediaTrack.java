package media;

// Stand-in for a media library internal: the media item.
public class MediaTrack {}
