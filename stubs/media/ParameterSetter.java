package media;

// Stand-in for a media library internal: the listener the events go to.
public interface ParameterSetter { void onIndexChanged(int index); void onTrackChanged(MediaTrack track, int index); }
