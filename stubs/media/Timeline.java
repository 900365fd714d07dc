package media;

// Stand-in for a media library internal: the timeline.
public class Timeline {}
