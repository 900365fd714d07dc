package player.engine;

// Stand-in for a media library internal: the player's listener.
public class PlayerOwner { public PlaybackController controller; }
