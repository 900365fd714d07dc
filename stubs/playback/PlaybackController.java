package playback;

// Stand-in for a media library internal: the player.
public interface PlaybackController { Object currentState(); }
