/*
 * Mutable holder of counters, range bounds and flags, passed as an event payload.
 */
package player.internal;

public final class PlaybackFlags {
    public int bufferedCount;
    public boolean isLooping;
    public int rangeEnd;
    public int rangeStart;
    public int sequence;
    public boolean hasPending;
}
