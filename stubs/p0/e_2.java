package p0;

// Stand-in for a media library internal: the subtitle decoder interface.
public interface e_2 { void b(androidx.media3.extractor.text.SubtitleInputBuffer inputBuffer); void d(long positionUs); }
