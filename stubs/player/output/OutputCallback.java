package player.output;

// Stand-in for a media library internal: an int listener.
public interface OutputCallback { void onOutput(int value); }
