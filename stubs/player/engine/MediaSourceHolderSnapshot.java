package player.engine;

// Stand-in for a media library internal: a media source holder.
public class MediaSourceHolderSnapshot { public androidx.media3.common.Timeline timeline; }
