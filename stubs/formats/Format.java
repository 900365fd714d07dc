package formats;

// Stand-in for a media library internal: a media period id.
public class Format {}
