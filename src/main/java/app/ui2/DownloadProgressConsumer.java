/*
 * Turns a running byte count into a progress value between startProgress and maxProgress and
 * reports it, with a kilobyte label, to the loader's progress callback.
 */
package app.ui2;

import java.util.function.LongConsumer;

public final class DownloadProgressConsumer implements LongConsumer {
  public final Playlist loader;
  public final long totalBytes;
  public final int startProgress;
  public final int maxProgress;
  public final String label;

  public DownloadProgressConsumer(Playlist loader, long totalBytes, int startProgress, int maxProgress, String label) {
    this.loader = loader;
    this.totalBytes = totalBytes;
    this.startProgress = startProgress;
    this.maxProgress = maxProgress;
    this.label = label;
  }

  @Override
  public void accept(long bytes) {
    int progress = startProgress;
    if (totalBytes > 0) {
      int span = maxProgress - startProgress;
      // With start 10, max 60, total 2000 and 1000 bytes, span is 50 and the progress is 10 + 25 =
      // 35. The min caps it at max if more bytes arrive than expected. An unknown total of 0 or
      // less keeps it at start.
      progress += (int) Math.min(span, span * bytes / totalBytes);
    }
    loader.progress.onResult(progress, label + " · " + (bytes / 1024) + " KB");
  }
}
