package app.ui2;

import java.util.function.BiFunction;

/** Adds two Integer values. */
public final class IntSummer implements BiFunction {
    @Override
    public final Object apply(Object o, Object o1) {
        // Both values are unboxed, so a null argument throws NullPointerException.
        return Integer.sum((Integer) o, (Integer) o1);
    }
}
