package player.loader;

// Stand-in for a media library internal: a holder of the playlist tracker.
public class PlayerWrapper { public player.internal.FileHandler fileHandler; }
