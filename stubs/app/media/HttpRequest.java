package app.media;

// Stand-in for a media library internal: a load event.
public class HttpRequest {}
