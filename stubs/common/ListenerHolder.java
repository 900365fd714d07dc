package common;

import androidx.media3.common.FlagSet;

// Stand-in for a media library internal: a listener holder of the listener set.
public class ListenerHolder { public boolean released, needsIterationFinishedEvent; public Object listener; public FlagSet.Builder flagsBuilder; }
