package collect;

// Stand-in for a media library internal: a holder of the period queue.
public class TrackGroupSource { public SurfaceSyncGroups getItems(){return null;} }
