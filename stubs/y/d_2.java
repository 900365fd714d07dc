package y;

// Stand-in for a media library internal: the audio focus manager.
public class d_2 { public w_2 c; public void a(){} public void b(int state){} }
