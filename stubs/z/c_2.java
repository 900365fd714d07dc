package z;

// Stand-in for a media library internal: the analytics collector.
public class c_2 { public Object L(){return null;} public void M(Object eventTime, int event, Object action){} }
