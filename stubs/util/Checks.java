package util;

// Stand-in for a media library internal: the assertions.
public class Checks { public static void require(boolean state){} }
