package exoplayer;

// Stand-in for a media library internal: the player's internal side.
public class ExoPlayerImplInternal { public Slot[] renderers; public reporting.DefaultAnalyticsCollector analyticsCollector; public static class Slot { public int trackType; } }
