package player.subtitle;

// Stand-in for a media library internal: the subtitle output buffer.
public class SubtitleOutputBuffer extends androidx.media3.decoder.DecoderOutputBuffer { public androidx.media3.extractor.text.Subtitle subtitle; public long subsampleOffsetUs; public SubtitleOutputBuffer(Object owner){} @Override public void release(){} }
