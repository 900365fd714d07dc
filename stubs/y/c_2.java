package y;

// Stand-in for a media library internal: the audio focus listener.
public class c_2 { public d_2 b; }
