/*
 * Runs a buffered decoder that turns image bytes into Bitmaps or subtitle bytes into Subtitle
 * objects through a SubtitleParser, with decoderType choosing the path. Clients take an input
 * buffer with dequeueInputBuffer, fill it and hand it back with queueInputBuffer. decodeLoop waits
 * on lock until a queued input and a free output both exist, decodes outside the lock and appends
 * the result to decodedOutputBuffers for dequeueOutputBuffer. Outputs return to the pool through
 * releaseOutputBuffer, which BitmapBuffer.release calls. Every mutable field is guarded by lock,
 * and a stored decode failure is rethrown by later client calls.
 */
package app.decoder;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;

import androidx.media3.common.C;
import androidx.media3.common.util.Assertions;
import androidx.media3.decoder.DecoderException;
import androidx.media3.decoder.DecoderInputBuffer;
import androidx.media3.decoder.DecoderOutputBuffer;
import androidx.media3.exoplayer.image.ImageDecoderException;
import androidx.media3.extractor.text.Subtitle;
import androidx.media3.extractor.text.SubtitleDecoderException;
import androidx.media3.extractor.text.SubtitleInputBuffer;
import player.decoder.Decoder;
import player.decoder.DecoderThread;
import player.image.BitmapDecoder;
import player.subtitle.SubtitleDecoder;
import player.subtitle.SubtitleOutputBuffer;
import player.subtitle.SubtitleParser;

public final class DecoderBase implements SubtitleDecoder, Decoder
{
    /**
     * Monitor for every mutable field below; decodeLoop waits on it, and the queue, release and
     * shutdown paths notify it when work may be ready.
     */
    public final Object lock;
    /**
     * The buffer the client holds between dequeueInputBuffer and queueInputBuffer; null when none
     * is out.
     */
    public DecoderInputBuffer inputBuffer;
    /**
     * Used as a stack: availableInputCount is its size, and buffers are popped from and pushed
     * back at that top index.
     */
    public final DecoderInputBuffer[] availableInputBuffers;
    public int availableInputCount;
    /**
     * Filled inputs waiting for decodeLoop, taken oldest first.
     */
    public final ArrayDeque queuedInputBuffers;
    /**
     * Finished outputs in decode order, handed out by dequeueOutputBuffer.
     */
    public final ArrayDeque decodedOutputBuffers;
    /**
     * Free output pool, a stack counted by availableOutputCount in the same way as the input pool.
     */
    public final DecoderOutputBuffer[] availableOutputBuffers;
    public int availableOutputCount;
    public final DecoderThread decodeThread;
    public DecoderException decodeException;
    /**
     * Set by flush and read then cleared by decodeLoop when it takes the next input; on the
     * subtitle path that read becomes the reset argument.
     */
    public boolean flushed;
    public boolean released;
    /**
     * C.TIME_UNSET disables skipping; otherwise outputs for inputs earlier than this time are
     * marked shouldBeSkipped.
     */
    public long outputStartTimeUs;
    public int decoderType;
    /**
     * Holds the SubtitleParser or BitmapDecoder given to the constructor; only the subtitle path
     * reads it, as the bitmap path calls the static BitmapDecoder.decode.
     */
    public Object decoderImpl;

    public DecoderBase(final SubtitleParser decoderImpl) {
        // Two input and two output buffers. Each input gets ensureSpaceForWrite(1024) once it exists.
        this(new SubtitleInputBuffer[2], new SubtitleOutputBuffer[2], 1);
        Assertions.checkState(this.availableInputCount == this.availableInputBuffers.length);
        for (final DecoderInputBuffer buffer : this.availableInputBuffers) {
            buffer.ensureSpaceForWrite(1024);
        }
        this.decoderImpl = decoderImpl;
    }
    public DecoderBase(final BitmapDecoder decoderImpl) {
        // One input and one output buffer, so a decoded Bitmap must be released before the next
        // image can be decoded.
        this(new DecoderInputBuffer[1], new BitmapBuffer[1], 0);
        this.decoderImpl = decoderImpl;
    }

    /**
     * Always uses decoderType 0, so the private constructor fills both arrays with bitmap-path
     * buffers in place of whatever they held.
     */
    public DecoderBase(final DecoderInputBuffer[] inputBuffers, final DecoderOutputBuffer[] outputBuffers) {
        this(inputBuffers, outputBuffers, 0);
    }

    // decoderType picks the buffer classes and decode path: 0 for bitmaps, otherwise the SubtitleParser path
    private DecoderBase(final DecoderInputBuffer[] inputBuffers, final DecoderOutputBuffer[] outputBuffers, final int decoderType) {
        this.decoderType = decoderType;
        this.lock = new Object();
        this.outputStartTimeUs = C.TIME_UNSET;
        this.queuedInputBuffers = new ArrayDeque();
        this.decodedOutputBuffers = new ArrayDeque();
        this.availableInputBuffers = inputBuffers;
        // Both pools start full: every buffer is free and none is queued or decoded.
        this.availableInputCount = this.availableInputBuffers.length;
        int outIndex = 0;
        for (int index = 0; index < this.availableInputCount; ++index) {
            DecoderInputBuffer buffer = null;
            switch (this.decoderType) {
                default: {
                    buffer = new SubtitleInputBuffer();
                    break;
                }
                case 0: {
                    buffer = new DecoderInputBuffer(DecoderInputBuffer.BUFFER_REPLACEMENT_MODE_NORMAL);
                    break;
                }
            }
            this.availableInputBuffers[index] = buffer;
        }
        this.availableOutputBuffers = outputBuffers;
        this.availableOutputCount = this.availableOutputBuffers.length;
        while (outIndex < this.availableOutputCount) {
            DecoderOutputBuffer outBuffer = null;
            switch (this.decoderType) {
                default: {
                    outBuffer = new SubtitleOutputBuffer(this);
                    break;
                }
                case 0: {
                    outBuffer = new BitmapBuffer(this);
                    break;
                }
            }
            this.availableOutputBuffers[outIndex] = outBuffer;
            ++outIndex;
        }
        // The thread starts at construction and runs until release() sets released.
        this.decodeThread = new DecoderThread(this);
        this.decodeThread.start();
    }

    @Override
    public final void release() {
        synchronized (this.lock) {
            // notify wakes a waiting decodeLoop so it sees released and returns false; join then
            // waits for the decode thread to end.
            this.released = true;
            this.lock.notify();
        }
        try {
            this.decodeThread.join();
        }
        catch (InterruptedException ex) {
            // Restores the interrupt flag for the caller; the join is abandoned in that case.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Positions are not used; skipping depends only on outputStartTimeUs.
     */
    @Override
    public void setPositionUs(final long positionUs) {
    }

    @Override
    public final Object dequeueInputBuffer() {
        synchronized (this.lock) {
            // decodeException is never cleared in this class. After one failure, every
            // dequeueInputBuffer(), dequeueOutputBuffer() and queue call rethrows it.
            if (this.decodeException != null) {
                throw DecoderBase.<RuntimeException>sneakyThrow(this.decodeException);
            }

            // A second dequeue before the held buffer has been queued fails here.
            Assertions.checkState(this.inputBuffer == null);
            final int availableInputCount = this.availableInputCount;
            DecoderInputBuffer inputBuffer;
            // Returns null when the pool is empty, for example when both subtitle inputs are
            // already queued.
            if (availableInputCount == 0) {
                inputBuffer = null;
            }
            else {
                this.availableInputCount = availableInputCount - 1;
                inputBuffer = this.availableInputBuffers[this.availableInputCount];
            }
            this.inputBuffer = inputBuffer;
            return this.inputBuffer;
        }
    }

    @Override
    public final void setOutputStartTimeUs(final long outputStartTimeUs) {
        synchronized (this.lock) {
            // Allowed only while the input pool is full, before any input is in use, or after
            // flush and before decodeLoop takes the next input and clears flushed.
            Assertions.checkState(this.availableInputCount == this.availableInputBuffers.length || this.flushed);
            this.outputStartTimeUs = outputStartTimeUs;
        }
    }

    @Override
    public final void flush() {
        synchronized (this.lock) {
            // The flag also makes decodeLoop release, at its end, an output it was decoding while
            // this flush ran, and resets the subtitle parser on the next input.
            this.flushed = true;
            if (this.inputBuffer != null) {
                this.inputBuffer.clear();
                this.availableInputBuffers[this.availableInputCount++] = this.inputBuffer;
                this.inputBuffer = null;
            }
            // Queued inputs go back to the pool cleared, so decodeLoop finds nothing left to take.
            while (!this.queuedInputBuffers.isEmpty()) {
                final DecoderInputBuffer queued = (DecoderInputBuffer)this.queuedInputBuffers.removeFirst();
                queued.clear();
                this.availableInputBuffers[this.availableInputCount++] = queued;
            }
            // Each pending output is handed back through its own release().
            while (!this.decodedOutputBuffers.isEmpty()) {
                ((DecoderOutputBuffer)this.decodedOutputBuffers.removeFirst()).release();
            }
        }
    }

    /**
     * Wraps a RuntimeException or OutOfMemoryError from decoding in the exception type of the
     * active path, so clients see one DecoderException type per decoder.
     */
    public final DecoderException createUnexpectedDecodeException(final Throwable t) {
        switch (this.decoderType) {
            case 0: {
                return new ImageDecoderException("Unexpected decode error", t);
            }
            default: {
                return new SubtitleDecoderException("Unexpected decode error", t);
            }
        }
    }

    /**
     * Returns a decode failure instead of throwing it; null means the output was filled. Only the
     * subtitle path uses reset.
     */
    public final DecoderException decodeInputBuffer(final DecoderInputBuffer inputBuffer, final DecoderOutputBuffer outputBuffer, final boolean reset) {
        switch (this.decoderType) {
            case 0: {
                final BitmapBuffer bitmapBuffer = (BitmapBuffer)outputBuffer;
                try {
                    final ByteBuffer byteBuffer = inputBuffer.data;
                    // The backing array is read from index 0 for remaining() bytes, so the data
                    // must be heap-backed with no array offset.
                    Assertions.checkState(byteBuffer.hasArray());
                    Assertions.checkArgument(byteBuffer.arrayOffset() == 0);
                    bitmapBuffer.bitmap = BitmapDecoder.decode(byteBuffer.array(), byteBuffer.remaining());
                    bitmapBuffer.timeUs = inputBuffer.timeUs;
                    return null;
                }
                catch (ImageDecoderException decodeException) {
                    return decodeException;
                }
            }
            default: {
                final SubtitleInputBuffer input = (SubtitleInputBuffer)inputBuffer;
                final SubtitleOutputBuffer output = (SubtitleOutputBuffer)outputBuffer;
                try {
                    final ByteBuffer byteBuffer = input.data;
                    final SubtitleParser impl = (SubtitleParser)this.decoderImpl;
                    if (reset) {
                        impl.reset();
                    }
                    // Parses bytes 0 to limit of the backing array, whatever the buffer position
                    // is.
                    final Subtitle decoded = impl.parseToLegacySubtitle(byteBuffer.array(), 0, byteBuffer.limit());
                    final long timeUs = input.timeUs;
                    final long subsampleOffsetUs = input.subsampleOffsetUs;
                    output.timeUs = timeUs;
                    output.subtitle = decoded;
                    // Long.MAX_VALUE marks an unset offset and is replaced by the sample time:
                    // timeUs 2000000 with offset Long.MAX_VALUE gives subsampleOffsetUs 2000000.
                    output.subsampleOffsetUs = ((subsampleOffsetUs == Long.MAX_VALUE) ? timeUs : subsampleOffsetUs);
                    output.shouldBeSkipped = false;
                    return null;
                }
                catch (SubtitleDecoderException parseException) {
                    return parseException;
                }
            }
        }
    }

    /**
     * Handles at most one input per call: returns true after it, and false once released or after
     * a decode failure has been stored.
     */
    public final boolean decodeLoop() throws InterruptedException {
        final DecoderInputBuffer inputBuffer;
        final DecoderOutputBuffer output;
        final boolean flushed;
        synchronized (this.lock) {
            while (true) {
                if (this.released) {
                    return false;
                }
                // Needs both a queued input and a free output; otherwise it waits until
                // queueInputBufferInternal, releaseOutputBuffer or release notifies.
                if (!this.queuedInputBuffers.isEmpty() && this.availableOutputCount > 0) {
                    break;
                }
                this.lock.wait();
            }
            inputBuffer = (DecoderInputBuffer)this.queuedInputBuffers.removeFirst();
            output = this.availableOutputBuffers[--this.availableOutputCount];
            // The flag is read and cleared together under the lock, so one flush causes one reset.
            flushed = this.flushed;
            this.flushed = false;
        }
        DecoderException exception = null;
        decodeInput: {
            if (!inputBuffer.isEndOfStream()) {
                output.timeUs = inputBuffer.timeUs;
                if (inputBuffer.isFirstSample()) {
                    output.addFlag(C.BUFFER_FLAG_FIRST_SAMPLE);
                }
                boolean afterStart;
                synchronized (this.lock) {
                    // Example: with outputStartTimeUs 5000000, an input at 4000000 is still
                    // decoded but its output is marked for skipping, while one at 5000000 is kept.
                    afterStart = (this.outputStartTimeUs == C.TIME_UNSET || inputBuffer.timeUs >= this.outputStartTimeUs);
                }
                if (!afterStart) {
                    output.shouldBeSkipped = true;
                }
                // Decoding runs outside the lock, so clients can keep queueing and flushing
                // meanwhile.
                try {
                    exception = this.decodeInputBuffer(inputBuffer, output, flushed);
                }
                catch (RuntimeException ex) {
                    exception = this.createUnexpectedDecodeException(ex);
                }
                catch (OutOfMemoryError error) {
                    exception = this.createUnexpectedDecodeException(error);
                }
                // Stores the failure for the client-side methods to rethrow and returns false.
                if (exception != null) {
                    synchronized (this.lock) {
                        this.decodeException = exception;
                    }
                    return false;
                }
                break decodeInput;
            }
            // For an end-of-stream input nothing is decoded; the output only receives the end-of-stream flag.
            output.addFlag(C.BUFFER_FLAG_END_OF_STREAM);
        }
        synchronized (this.lock) {
            // A flush during decoding makes the result stale, so the output returns to the pool
            // instead of the queue; the input is recycled in every case.
            if (this.flushed) {
                output.release();
            }
            else if (output.shouldBeSkipped) {
                output.release();
            }
            else {
                this.decodedOutputBuffers.addLast(output);
            }
            inputBuffer.clear();
            this.availableInputBuffers[this.availableInputCount++] = inputBuffer;
        }
        return true;
    }

    @Override
    public final DecoderOutputBuffer dequeueOutputBuffer() {
        synchronized (this.lock) {
            if (this.decodeException != null) {
                throw DecoderBase.<RuntimeException>sneakyThrow(this.decodeException);
            }
            if (this.decodedOutputBuffers.isEmpty()) {
                return null;
            }
            return (DecoderOutputBuffer)this.decodedOutputBuffers.removeFirst();
        }
    }

    @Override
    public final void queueInputBuffer(final SubtitleInputBuffer inputBuffer) {
        this.queueInputBufferInternal(inputBuffer);
    }

    public final void queueInputBufferInternal(final DecoderInputBuffer inputBuffer) {
        synchronized (this.lock) {
            if (this.decodeException != null) {
                throw DecoderBase.<RuntimeException>sneakyThrow(this.decodeException);
            }

            // Only the buffer handed out by dequeueInputBuffer() may be queued.
            Assertions.checkArgument(inputBuffer == this.inputBuffer);
            this.queuedInputBuffers.addLast(inputBuffer);
            // After the add the queue is never empty, so this wakes decodeLoop whenever an output
            // is free.
            if (!this.queuedInputBuffers.isEmpty() && this.availableOutputCount > 0) {
                this.lock.notify();
            }
            this.inputBuffer = null;
        }
    }

    /**
     * Also reached from BitmapBuffer.release, including from flush and decodeLoop while they hold
     * lock; Java monitors are reentrant, so those calls do not block.
     */
    public final void releaseOutputBuffer(final DecoderOutputBuffer outputBuffer) {
        synchronized (this.lock) {
            outputBuffer.clear();
            this.availableOutputBuffers[this.availableOutputCount++] = outputBuffer;
            // Wakes decodeLoop when queued inputs were waiting only for a free output.
            if (!this.queuedInputBuffers.isEmpty() && this.availableOutputCount > 0) {
                this.lock.notify();
            }
        }
    }

    // Rethrows a stored decoder exception from methods that do not declare it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site and the cast is unchecked, so the
        // checked exception passes through unchanged; callers write throw before the call so the
        // compiler sees the branch end.
        throw (T) thrown;
    }
}
