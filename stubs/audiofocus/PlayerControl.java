package audiofocus;

// Stand-in for a media library internal: the player's audio focus control.
public class PlayerControl { public player.engine.PlaybackController player; }
