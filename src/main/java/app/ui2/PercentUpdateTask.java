package app.ui2;

import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.media3.common.C;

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
        // Kind 0 updates a progress bar and its percentage label; any other kind notifies the listeners.
        switch (this.kind)
        {
            case 0:
            {
                ((ProgressBar) target).setProgress(value, true);
                ((TextView) view).setText(value + "%");

                return;
            }

            default:
            {
                // The set's iterator walks a snapshot, so holders added or removed during the loop
                // do not disturb it.
                Iterator<common.ListenerHolder> iterator = ((CopyOnWriteArraySet<common.ListenerHolder>) target).iterator();

                while (iterator.hasNext())
                {
                    common.ListenerHolder listenerHolder = iterator.next();

                    if (!listenerHolder.released)
                    {
                        // A value of C.INDEX_UNSET adds no flag, but the holder is still marked as needing
                        // the iteration-finished event and its listener still invoked.
                        if (value != C.INDEX_UNSET)
                        {
                            listenerHolder.flagsBuilder.add(value);
                        }

                        listenerHolder.needsIterationFinishedEvent = true;
                        ((androidx.media3.common.util.ListenerSet.Event) view).invoke(listenerHolder.listener);
                    }
                }

                return;
            }
        }
    }
}
