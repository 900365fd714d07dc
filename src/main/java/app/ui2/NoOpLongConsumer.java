/*
 * Accepts and discards every value, for callers that must supply a LongConsumer but need no
 * progress updates.
 */
package app.ui2;

import java.util.function.LongConsumer;

public final class NoOpLongConsumer implements LongConsumer {
  @Override
  public void accept(long value) {
  }
}
