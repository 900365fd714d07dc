package x;

// Stand-in for a media library internal: the decoder output buffer.
public class g_2 { public int h; public long i; public boolean j; public void h(){} public void i(){} public void b(int flag){} }
