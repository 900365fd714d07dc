package B;

import android.graphics.Bitmap;

// Stand-in for a media library internal: the bitmap decoding helper.
public class d_2 { public static Bitmap b(byte[] data, int length) throws androidx.media3.exoplayer.image.ImageDecoderException {return null;} }
