package app.ui;

/**
 * A time bar that takes a position, buffered position and duration.
 */
public interface TimeBar {
    /**
     * Sets whether the time bar is enabled.
     */
    void setEnabled(boolean isEnabled);

    /**
     * Sets the position.
     */
    void setPosition(long position);

    /**
     * Sets the buffered position.
     */
    void setBufferedPosition(long bufferedPosition);

    /**
     * Sets the duration.
     */
    void setDuration(long duration);

    /**
     * The interface does not fix a unit for this delay; implementations decide it.
     */
    long getPreferredUpdateDelay();
}
