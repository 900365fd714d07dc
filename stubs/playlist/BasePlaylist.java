package playlist;

import java.util.List;

// Stand-in for a media library internal: the HLS playlist.
public abstract class BasePlaylist { public String name; public List items; public boolean audioOnly;
public BasePlaylist(String name, List items, boolean audioOnly){}
public abstract Object copyWithFilter(List streamKeys); }
