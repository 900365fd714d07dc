package p0;

// Stand-in for a media library internal: the subtitle decoder interface.
public interface e_2 { void b(i_2 inputBuffer); void d(long positionUs); }
