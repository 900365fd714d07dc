package app.ui;

import playback.MediaPeriodId;

import util.ListenerAction;

/**
 * Passes {@code index} to a listener; {@code mode} selects which call is made.
 */
public final class ProgressUpdate implements ListenerAction {

    public final int mode;
    public final Object value;
    public final int index;

    public ProgressUpdate(int index, int mode, Object value) {
        this.mode = mode;
        this.value = value;
        this.index = index;
    }

    @Override
    public void accept(Object o) {
        // Mode 1 needs value to be a non-null MediaPeriodId. Any other mode needs a MediaTrack, or
        // a ClassCastException is thrown.
        switch (mode) {
            case 1: {
                androidx.media3.common.Timeline timeline = ((MediaPeriodId) value).timeline;
                ((media.ParameterSetter) o).onIndexChanged(index);
                break;
            }
            default: {
                ((media.ParameterSetter) o).onTrackChanged((media.MediaTrack) value, index);
            }
        }
    }
}
