package player.engine;

// Stand-in for a media library internal: a listener event.
public class MediaSourceUpdate { public MediaSourceUpdate(player.media.MediaSource size){} }
