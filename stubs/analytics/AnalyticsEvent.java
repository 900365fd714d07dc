package analytics;

// Stand-in for a media library internal: an analytics event.
public class AnalyticsEvent { public AnalyticsEvent(int kind){} }
