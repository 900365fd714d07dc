package player.util;

// Stand-in for a media library internal: the assertions and log.
public class Assertions { public static void check(boolean state){} public static void log(String tag, String message, Throwable error){} }
