package util;

// Stand-in for a media library internal: a listener event.
public interface ListenerAction { void accept(Object listener); }
