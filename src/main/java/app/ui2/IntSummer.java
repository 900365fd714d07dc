/*
 * Raw BiFunction that adds two boxed integers.
 */
package app.ui2;

import java.util.function.BiFunction;

/** Adds two Integer values. */
public final class IntSummer implements BiFunction {
    @Override
    public final Object apply(Object first, Object second) {
        // A null argument fails while unboxing.
        return Integer.sum((Integer) first, (Integer) second);
    }
}
