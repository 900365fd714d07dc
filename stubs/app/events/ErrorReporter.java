package app.events;

import java.io.IOException;

// Stand-in for a media library internal: the analytics collector.
public class ErrorReporter { public void reportLoadError(int window, app.media.Format period, app.media.HttpRequest load, app.media.ResponseStream data, IOException error, boolean cancelled){} }
