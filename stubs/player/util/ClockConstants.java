package player.util;

// Stand-in for a media library internal: the library's constants.
public class ClockConstants { public static int frameCount, ABSENT; }
