package player.util;

// Stand-in for a media library internal: a consumer.
public interface Consumer2 { void accept(Object value); }
