package p0;

// Stand-in for a media library internal: the subtitle parser.
public interface l_2 { void g(); androidx.media3.extractor.text.Subtitle y(byte[] data, int offset, int length) throws androidx.media3.extractor.text.SubtitleDecoderException; }
