package app.media;

// Stand-in for a media library internal: loaded media data.
public class ResponseStream {}
