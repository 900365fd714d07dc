package player.internal;

import androidx.media3.common.Format;
import player.text.StringFormatter;

public final class AudioTrackWriteException extends Exception {
    public final int errorCode;
    public final Format format;
    public final boolean recoverable;

    public AudioTrackWriteException(int errorCode, Format format, boolean isRecoverable) {
        super(StringFormatter.format(errorCode, "AudioTrack write failed: "));
        // The isRecoverable flag is stored as recoverable; the message comes from errorCode and the
        // prefix.
        this.recoverable = isRecoverable;
        this.errorCode = errorCode;
        this.format = format;
    }
}
