/*
 * Output buffer carrying one decoded Bitmap for DecoderBase; clear() wipes bitmap, time and skip
 * state for reuse, and release() hands it back through owner.releaseOutputBuffer.
 */
package app.decoder;

import android.graphics.Bitmap;

import androidx.media3.decoder.DecoderOutputBuffer;

public final class BitmapBuffer extends DecoderOutputBuffer {
    public final DecoderBase owner;
    public Bitmap bitmap;

    public BitmapBuffer(final DecoderBase owner) {
        this.owner = owner;
    }

    @Override
    public final void clear() {
        this.bitmap = null;
        this.skippedOutputBufferCount = 0;
        this.timeUs = 0L;
        this.shouldBeSkipped = false;
    }

    @Override
    public final void release() {
        this.owner.releaseOutputBuffer(this);
    }
}
