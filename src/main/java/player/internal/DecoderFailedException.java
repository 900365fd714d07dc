/*
 * Checked exception carrying a Format, built either with a CodecError as its cause or from a plain
 * message.
 */
package player.internal;

import player.codec.CodecError;
import androidx.media3.common.Format;

public final class DecoderFailedException extends Exception {
    public final Format format;

    public DecoderFailedException(CodecError error, Format format) {
        super(error);
        this.format = format;
    }

    public DecoderFailedException(String message, Format format) {
        super(message);
        this.format = format;
    }
}
