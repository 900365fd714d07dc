package player.log;

// Stand-in for a media library internal: the analytics collector.
public class ErrorReporter { public State state; public EventRecord createRecord(androidx.media3.exoplayer.source.MediaSource.MediaPeriodId period){return null;} public void dispatch(EventRecord eventTime, int event, Object action){}
public static class State { public Object currentPeriod; } }
