package y;

// Stand-in for a media library internal: the player.
public class z_2 { public void S(int command, int reason, boolean playWhenReady){} public boolean z(){return false;} }
