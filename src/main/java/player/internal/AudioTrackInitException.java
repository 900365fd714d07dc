/*
 * Checked exception for a failed audio track setup whose message joins the error code, the
 * encoding, sample rate and channel count, and the format, while the given runtime exception is
 * kept as its cause.
 */
package player.internal;

import androidx.media3.common.Format;

public final class AudioTrackInitException extends Exception {
    public final int errorCode;
    public final boolean recoverable;

    public AudioTrackInitException(int errorCode, int encoding, int sampleRate, int channelCount, Format format, boolean isRecoverable, RuntimeException runtimeException) {
        // The " (recoverable)" suffix is appended only when isRecoverable is true.
        super(new StringBuilder("AudioTrack init failed ").append(errorCode).append(" Config(").append(encoding)
                .append(", ").append(sampleRate).append(", ").append(channelCount).append(") ").append(format)
                .append(isRecoverable ? " (recoverable)" : "").toString(), runtimeException);
        this.errorCode = errorCode;
        // The isRecoverable flag is stored as recoverable.
        this.recoverable = isRecoverable;
    }
}
