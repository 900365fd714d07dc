/*
 * Accepts only channels whose type equals "live".
 */
package app.ui2;

import java.util.function.Predicate;

public final class LiveChannelFilter implements Predicate {
    public final boolean test(Object object) {
		Channel channel=((Channel)object);
		return channel.type.equals("live");
	}
}
