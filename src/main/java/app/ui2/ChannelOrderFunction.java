/*
 * Turns a channel into the position its group holds in orderByKey, for use as an integer sort key.
 */
package app.ui2;

import java.util.HashMap;
import java.util.function.ToIntFunction;

public final class ChannelOrderFunction implements ToIntFunction<Channel> {
  public final HashMap orderByKey;

  public ChannelOrderFunction(HashMap orderByKey) {
    this.orderByKey = orderByKey;
  }

  @Override
  public int applyAsInt(Channel item) {
    // Groups missing from the map get Integer.MAX_VALUE, so they sort after every listed group.
    return (Integer) orderByKey.getOrDefault(item.group, Integer.MAX_VALUE);
  }
}
