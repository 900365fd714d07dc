package y0;

// Stand-in for a media library internal: an analytics event.
public class c_2 { public c_2(int kind){} }
