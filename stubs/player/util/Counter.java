package player.util;

// Stand-in for a media library internal: an int supplier.
public interface Counter { int get(); }
