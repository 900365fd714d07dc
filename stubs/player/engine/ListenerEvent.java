package player.engine;

import androidx.media3.common.Player;
import androidx.media3.common.util.ListenerSet;

// Stand-in for a media library internal: a listener event.
public class ListenerEvent implements ListenerSet.Event<Player.Listener> { public ListenerEvent(int kind, boolean value){} @Override public void invoke(Player.Listener listener){} }
