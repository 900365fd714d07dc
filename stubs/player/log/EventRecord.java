package player.log;

// Stand-in for a media library internal: an analytics event time.
public class EventRecord {}
