package player.log;

import androidx.media3.exoplayer.analytics.AnalyticsListener;

// Stand-in for a media library internal: the analytics collector.
public class AnalyticsCollector { public State state; public AnalyticsListener.EventTime createEventTime(androidx.media3.exoplayer.source.MediaSource.MediaPeriodId period){return null;} public void dispatch(AnalyticsListener.EventTime eventTime, int event, Object action){}
public static class State { public Object currentPeriod; } }
