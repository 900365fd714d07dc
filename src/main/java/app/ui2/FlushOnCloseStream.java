package app.ui2;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Flushes on close but leaves the underlying stream open. */
public final class FlushOnCloseStream extends FilterOutputStream { @Override public void close() throws IOException { flush(); } public FlushOnCloseStream(OutputStream out){super(out);} }
