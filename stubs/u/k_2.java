package u;

// Stand-in for a media library internal: the assertions.
public class k_2 { public static void i(boolean state){} public static void d(boolean argument){} }
