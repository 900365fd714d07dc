package common;

// Stand-in for a media library internal: a listener event.
public interface Consumer3 { void accept(Object listener); }
