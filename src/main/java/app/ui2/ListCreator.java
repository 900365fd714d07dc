package app.ui2;

import java.util.ArrayList;
import java.util.function.Function;

/** Creates an empty list for a key that has none yet. */
public final class ListCreator implements Function {
    /**
     * Every call returns a new list, so no two keys share one.
     */
    @Override
    public final Object apply(Object o) {
        String key = (String) o;
        return new ArrayList<>();
    }
}
