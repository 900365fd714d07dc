package media;

// Stand-in for a media library internal: the player's listener, told of a timeline change with the
// change reason only.
public interface PlayerListener { void onTimelineChanged(int reason); }
