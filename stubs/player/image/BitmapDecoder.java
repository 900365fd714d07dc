package player.image;

import android.graphics.Bitmap;

// Stand-in for a media library internal: the bitmap decoding helper.
public class BitmapDecoder { public static Bitmap decode(byte[] data, int length) throws androidx.media3.exoplayer.image.ImageDecoderException {return null;} }
