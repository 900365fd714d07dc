package player.engine;

// Stand-in for a media library internal: the player's component listener.
public class ComponentListener { public PlaybackController controller; }
