package x;

// Stand-in for a media library internal: the decoder's thread.
public class h_2 extends Thread { public h_2(Object decoder){} }
