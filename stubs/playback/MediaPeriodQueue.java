package playback;

// Stand-in for a media library internal: the player's queue of media periods.
public class MediaPeriodQueue { public reporting.DefaultAnalyticsCollector analyticsCollector; }
