package player.internal;

// Stand-in for a media library internal: the player.
public class PlayerImpl { public EventDispatcher dispatcher; }
