package reporting;

import androidx.media3.common.Player;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.source.MediaSource.MediaPeriodId;

// Stand-in for a media library internal: the analytics collector, for its private player, period
// queue tracker, event times and event dispatch.
public class DefaultAnalyticsCollector { public Player player; public MediaPeriodQueueTracker mediaPeriodQueueTracker;
public AnalyticsListener.EventTime generateEventTime(){return null;} public AnalyticsListener.EventTime generateEventTime(MediaPeriodId mediaPeriodId){return null;}
public void sendEvent(AnalyticsListener.EventTime eventTime, int eventFlag, Object eventListener){} }
