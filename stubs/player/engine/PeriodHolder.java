package player.engine;

// Stand-in for a media library internal: a media source holder.
public class PeriodHolder { public androidx.media3.common.Timeline timeline; }
