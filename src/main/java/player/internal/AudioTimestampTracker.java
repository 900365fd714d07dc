/*
 * Groups an AudioTrack with one AudioTimestamp created at construction, plus public mutable
 * position, time and stall fields that start at zero or false for other code to update.
 */
package player.internal;

import android.media.AudioTimestamp;
import android.media.AudioTrack;

public final class AudioTimestampTracker {
    public final AudioTrack audioTrack;
    public boolean isStalled;
    public long lastRawPosition;
    public long lastSystemTime;
    public long pausedPosition;
    public long stallStartTime;
    public final AudioTimestamp timestamp;

    public AudioTimestampTracker(AudioTrack audioTrack) {
        this.audioTrack = audioTrack;
        this.timestamp = new AudioTimestamp();
    }
}
