package x;

import java.nio.ByteBuffer;

// Stand-in for a media library internal: the decoder input buffer.
public class f_2 { public ByteBuffer k; public long m; public f_2(int mode){} public void j(int length){} public void h(){} public boolean g(int flag){return false;} }
