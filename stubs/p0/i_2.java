package p0;

// Stand-in for a media library internal: the subtitle input buffer.
public class i_2 extends x.f_2 { public long p; public i_2(int mode){super(mode);} }
