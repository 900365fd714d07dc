package app.player;

// Stand-in for a media library internal: a forwarding event listener.
public class PlayerHost { public Player player; public static class Player { public app.events.ErrorReporter errorReporter; } }
