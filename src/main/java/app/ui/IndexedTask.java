package app.ui;

/** {@link Runnable} whose branch is chosen by {@code index}; neither branch does any work. */
public final class IndexedTask implements Runnable {

    public final int index;

    public IndexedTask(int index) {
        this.index = index;
    }

    private final void noop() {}

    @Override
    public final void run() {
        // BackgroundTask passes index 0, which returns at once; other indexes do nothing either.
        switch (index) {
            case 0:
                return;
            default:
        }
    }
}
