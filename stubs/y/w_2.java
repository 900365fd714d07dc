package y;

// Stand-in for a media library internal: the player's audio focus control.
public class w_2 { public z_2 a; }
