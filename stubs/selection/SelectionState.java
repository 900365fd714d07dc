package selection;

// Stand-in for a media library internal: the period queue tracker.
public class SelectionState { public Object groups, first, fallback, current, allocator;
public static Object resolve(media.PlayerController player, collect.TrackGroupUtils queue, formats.Format first, media.MediaAllocator period){return null;}
public void update(Object timeline){} }
