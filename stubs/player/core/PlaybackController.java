package player.core;

// Stand-in for a media library internal: the player.
public class PlaybackController { public boolean optionEnabled; public Listeners listeners;
public static class Listeners { public void sendEvent(int event, Object action){} public void send(int event, Object action){} } }
