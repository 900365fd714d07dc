package p0;

// Stand-in for a media library internal: the subtitle output buffer.
public class c_2 extends androidx.media3.decoder.DecoderOutputBuffer { public androidx.media3.extractor.text.Subtitle k; public long l; public c_2(Object owner){} @Override public void release(){} }
