package loading;

// Stand-in for a media library internal: a load error.
public class LoadInfo {}
