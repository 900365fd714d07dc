package common;

// Stand-in for a media library internal: a listener holder.
public class ListenerHolder { public boolean released, notified; public Object item; public Progress progressListener;
public interface Progress { void onProgress(int value); } }
