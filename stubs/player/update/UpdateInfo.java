package player.update;

// Stand-in for a media library internal: a playback info update.
public class UpdateInfo { public int count, position; public boolean hasPosition; public Object period; }
