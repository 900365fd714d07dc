package x;

// Stand-in for a media library internal: the decoder exception.
public class d_2 extends Exception { public d_2(String message, Throwable cause){super(message,cause);} }
