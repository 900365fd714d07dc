package player.engine;

// Stand-in for a media library internal: a media source holder.
public class PeriodHolder { public player.media.Timeline timeline; }
