package player.engine;

// Stand-in for a media library internal: a player message.
public class PlayerMessage { public Target target; public int type; public Object data; public void markDelivered(boolean processed){}
public interface Target { void handleMessage(int type, Object data) throws MessageException; } }
