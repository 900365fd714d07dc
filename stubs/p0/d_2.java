package p0;

// Stand-in for a media library internal: a decoded subtitle.
public class d_2 {}
