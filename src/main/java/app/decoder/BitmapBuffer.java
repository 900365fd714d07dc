package app.decoder;

import android.graphics.Bitmap;

/**
 * Output buffer holding one decoded Bitmap. It is owned by, and returned to, its DecoderBase.
 */
public final class BitmapBuffer extends x.g_2 {
    public final DecoderBase owner;
    public Bitmap bitmap;

    public BitmapBuffer(final DecoderBase owner) {
        this.owner = owner;
    }

    @Override
    public final void h() {
        this.bitmap = null;
        this.h = 0;
        this.i = 0L;
        this.j = false;
    }

    @Override
    public final void i() {
        // Returns this buffer to the owner's free pool.
        this.owner.releaseOutputBuffer(this);
    }
}
