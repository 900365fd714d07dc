package player.decoder;

// Stand-in for a media library internal: the decoder's thread.
public class DecoderThread extends Thread { public DecoderThread(Object decoder){} }
