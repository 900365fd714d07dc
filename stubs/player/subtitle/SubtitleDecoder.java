package player.subtitle;

// Stand-in for a media library internal: the subtitle decoder interface.
public interface SubtitleDecoder { void queueInputBuffer(androidx.media3.extractor.text.SubtitleInputBuffer inputBuffer); void setPositionUs(long positionUs); }
