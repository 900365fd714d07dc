package audiofocus;

// Stand-in for a media library internal: the audio focus listener.
public class AudioFocusListener { public AudioFocusManager manager; }
