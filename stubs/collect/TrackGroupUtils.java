package collect;

import java.util.List;

// Stand-in for a media library internal: the immutable list.
public class TrackGroupUtils { public static List of(Object element){return null;} public static Object copyOf(Object elements){return null;} }
