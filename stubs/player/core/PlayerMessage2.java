package player.core;

// Stand-in for a media library internal: a listener event.
public class PlayerMessage2 { public PlayerMessage2(int kind, boolean value){} }
