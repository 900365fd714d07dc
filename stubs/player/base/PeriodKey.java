package player.base;

// Stand-in for a media library internal: a media period id.
public class PeriodKey { public Object value; public boolean isAd(){return false;} }
