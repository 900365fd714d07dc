package app.decoder;

// Stand-in for a media library internal: the image decoder's exception.
public class DecodeException extends x.d_2 { public DecodeException(String message, Throwable cause){super(message,cause);} }
