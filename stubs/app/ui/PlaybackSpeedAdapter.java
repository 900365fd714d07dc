package app.ui;

// Stand-in for a media library internal: the player controls' speed list.
public class PlaybackSpeedAdapter { public int selectedIndex; public PlayerControls controls; public float[] playbackSpeeds; }
