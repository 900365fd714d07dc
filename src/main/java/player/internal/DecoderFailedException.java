package player.internal;

import player.codec.CodecError;
import androidx.media3.common.Format;

/**
 * Carries the format being decoded, with either a codec error cause or a message.
 */
public final class DecoderFailedException extends Exception {
    public final Format format;

    public DecoderFailedException(CodecError error, Format f) {
        super(error);
        this.format = f;
    }

    public DecoderFailedException(String message, Format f) {
        super(message);
        this.format = f;
    }
}
