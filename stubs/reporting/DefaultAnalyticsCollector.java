package reporting;

import androidx.media3.common.Player;

// Stand-in for a media library internal: the analytics collector, for its private player and period
// queue tracker.
public class DefaultAnalyticsCollector { public Player player; public MediaPeriodQueueTracker mediaPeriodQueueTracker; }
