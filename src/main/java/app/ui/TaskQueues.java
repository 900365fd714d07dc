/*
 * Holds two raw lists, pending and ready, both created empty, so callers must cast their elements.
 */
package app.ui;

import java.util.ArrayList;

public final class TaskQueues {

    public final ArrayList pending;
    public final ArrayList ready;

    public TaskQueues() {
        pending = new ArrayList<>();
        ready = new ArrayList<>();
    }
}
