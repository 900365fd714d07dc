package player.internal;

import androidx.media3.common.Format;
import player.text.StringFormatter;

public final class AudioTrackWriteException extends Exception {
    public final int errorCode;
    public final Format format;
    public final boolean recoverable;

    public AudioTrackWriteException(int errorCode, Format f, boolean isInput) {
        super(StringFormatter.format(errorCode, "AudioTrack write failed: "));
        // The isInput flag is stored as recoverable; the message comes from errorCode and the
        // prefix.
        this.recoverable = isInput;
        this.errorCode = errorCode;
        this.format = f;
    }
}
