package app.ui2;

import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Runnable carrying one UI update. The fields change roles with kind. For kind 0, target is a
 * ProgressBar and view its TextView label. For any other kind, target is a CopyOnWriteArraySet of
 * listener holders and view is a ListenerSet.Event.
 */
public final class PercentUpdateTask implements Runnable
{
    public final int kind;
    public final Object target;
    public final int value;
    public final Object view;

    public PercentUpdateTask(
            Object target,
            int value,
            Object view,
            int kind)
    {
        this.kind = kind;

        this.target = target;
        this.value = value;
        this.view = view;
    }

    @Override
    public final void run()
    {
        Object target = this.view;
        int value = this.value;
        Object watchers = this.target;

        // Kind 0 updates a progress bar and its percentage label; any other kind notifies the listeners.
        switch (this.kind)
        {
            case 0:
            {
                ((ProgressBar) watchers).setProgress(value, true);
                String stage = value + "%";
                ((TextView) target).setText(stage);

                return;
            }

            default:
            {
                // The set's iterator walks a snapshot, so holders added or removed during the loop
                // do not disturb it.
                Iterator<common.ListenerHolder> iterator = ((CopyOnWriteArraySet<common.ListenerHolder>) watchers).iterator();

                while (iterator.hasNext())
                {
                    common.ListenerHolder listenerHolder = iterator.next();

                    if (!listenerHolder.released)
                    {
                        // A value of -1 adds no flag, but the holder is still marked as needing
                        // the iteration-finished event and its listener still invoked.
                        if (value != -1)
                        {
                            listenerHolder.flagsBuilder.add(value);
                        }

                        listenerHolder.needsIterationFinishedEvent = true;
                        ((androidx.media3.common.util.ListenerSet.Event) target).invoke(listenerHolder.listener);
                    }
                }

                return;
            }
        }
    }
}
