package player.text;

// Stand-in for a media library internal: a message helper.
public class StringFormatter { public static String format(int value, String prefix){return null;} }
