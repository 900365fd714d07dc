package x;

// Stand-in for a media library internal: the decoder interface.
public interface c_2 { void a(); Object c(); Object e(); void f(long outputStartTimeUs); void flush(); }
