package p0;

// Stand-in for a media library internal: the subtitle decoder exception.
public class f_2 extends x.d_2 { public f_2(String message, Throwable cause){super(message,cause);} }
