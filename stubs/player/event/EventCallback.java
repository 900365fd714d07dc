package player.event;

// Stand-in for a media library internal: an analytics event.
public class EventCallback { public EventCallback(int kind){} }
