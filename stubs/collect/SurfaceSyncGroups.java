package collect;

// Stand-in for a media library internal: the period queue.
public class SurfaceSyncGroups { public boolean isEmpty(){return true;} public Object get(int index){return null;} }
