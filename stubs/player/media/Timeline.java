package player.media;

// Stand-in for a media library internal: the timeline.
public class Timeline { public boolean isEmpty(){return true;} public void getPeriodByUid(Object uid, MonotonicTimeBase period){} }
