package media;

// Stand-in for a media library internal: a stream key.
public class ChannelLink { public int type, index; }
