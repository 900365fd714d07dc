package y;

// Stand-in for a media library internal: the player's internal side.
public class E_2 { public Slot[] g; public z.c_2 D; public static class Slot { public int h; } }
