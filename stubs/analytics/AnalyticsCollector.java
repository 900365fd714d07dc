package analytics;

// Stand-in for a media library internal: the analytics collector.
public class AnalyticsCollector { public Object generateEventTime(){return null;} public void sendEvent(Object eventTime, int event, Object action){} }
