package audiofocus;

// Stand-in for a media library internal: the audio focus manager.
public class AudioFocusManager { public PlayerControl playerControl; public void abandonAudioFocusIfHeld(){} public void setAudioFocusState(int state){} }
