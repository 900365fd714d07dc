package player.engine;

// Stand-in for a media library internal: the player's exception.
public class MessageException extends Exception {}
