package player.internal;

// Stand-in for a media library internal: a renderer event.
public class EventRunnable implements Runnable { public EventRunnable(EventDispatcher dispatcher, PlaybackFlags flags, int kind){} @Override public void run(){} }
