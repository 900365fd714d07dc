package media;

// Stand-in for a media library internal: the player.
public interface PlayerController {}
