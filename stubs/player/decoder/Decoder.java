package player.decoder;

// Stand-in for a media library internal: the decoder interface.
public interface Decoder { void release(); Object dequeueOutputBuffer(); Object dequeueInputBuffer(); void setOutputStartTimeUs(long outputStartTimeUs); void flush(); }
