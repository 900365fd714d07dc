/*
 * Picks out the episode cache files that go with one playlist's catalogue file.
 */
package app.ui2;

import java.io.File;

/** Episode cache files belonging to one playlist. */
public final class EpisodeFileFilter implements java.io.FilenameFilter { public final PlaylistCacheStore store; public final Playlist playlist;
public EpisodeFileFilter(PlaylistCacheStore store, Playlist playlist){this.store=store; this.playlist=playlist;}
/**
 * For a catalogue named c.dat, a file named c.dat.episodes_7 matches, but c.dat alone does not.
 */
public boolean accept(File directory, String name){return name.startsWith(store.catalogueFile(playlist).getName()+".episodes_");}
}
