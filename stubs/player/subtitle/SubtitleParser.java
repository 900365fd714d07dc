package player.subtitle;

// Stand-in for a media library internal: the subtitle parser.
public interface SubtitleParser { void reset(); androidx.media3.extractor.text.Subtitle parseToLegacySubtitle(byte[] data, int offset, int length) throws androidx.media3.extractor.text.SubtitleDecoderException; }
