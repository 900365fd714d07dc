/*
 * Wraps a stream and counts the bytes read through it, throwing IOException once the total passes
 * 64 MiB, which is 67,108,864 bytes.
 */
package app.ui2;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class LimitedInputStream extends FilterInputStream {
	public long bytesRead;
	public final int read() throws IOException {
		int read = in.read();
		if (read >= 0) {
			// Guides are capped at 64 MiB
			if ((bytesRead+=1L) > 64L*1024L*1024L)
				throw new IOException("Guide too large");
		}
		return read;
	}
	public final int read(byte[] buffer, int off, int len) throws IOException {
		int read = in.read(buffer, off, len);
		// End of stream (-1) and zero-byte reads leave the count unchanged.
		if (read > 0) {
			if ((bytesRead+=(long)read) > 64L*1024L*1024L)
				throw new IOException("Guide too large");
		}
		return read;
	}

	public LimitedInputStream(InputStream input) {
		super(input);
	}
}
