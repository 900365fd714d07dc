/*
 * Wraps a download stream and reports a progress value and a kilobyte count to the loader on each
 * successful read. Progress is scaled against the connection's content length.
 */
package app.ui2;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public final class ProgressInputStream extends FilterInputStream {
  public final Playlist loader;
  public final long contentLength;
  public long bytesRead;

  public ProgressInputStream(Playlist loader, InputStream input, HttpURLConnection connection) {
    super(input);
    this.loader = loader;
    contentLength = connection.getContentLengthLong();
  }

  @Override
  public int read() throws IOException {
    int value = in.read();
    // End of stream (−1) counts as zero bytes, so it sends no report.
    reportProgress(value < 0 ? 0 : 1);
    return value;
  }

  @Override
  public int read(byte[] buffer, int offset, int length) throws IOException {
    int count = in.read(buffer, offset, length);
    // A count of −1 at end of stream, or 0, is ignored by reportProgress.
    reportProgress(count);
    return count;
  }

  public void reportProgress(int delta) {
    if (delta > 0) {
      bytesRead += delta;
      int progress = 2;
      // Progress spans 2 to 94. For example, 500,000 of 1,000,000 bytes gives 2 + 46 = 48. An
      // unknown length (−1) keeps it at 2 while the KB count still grows.
      if (contentLength > 0) progress += (int) Math.min(92, bytesRead * 92 / contentLength);
      loader.progress.onResult(progress, "Loading channels · " + (bytesRead / 1024) + " KB");
    }
  }
}
