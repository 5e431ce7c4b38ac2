package app.work;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.work.Logger;
import androidx.work.RunnableScheduler;
import androidx.work.impl.Scheduler;
import androidx.work.impl.model.WorkSpec;

import java.util.HashMap;
import java.util.Map;

// Tracks delayed work and schedules appropriate actions
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class DelayedWorkTracker
{

    static final String TAG = Logger.tagWithPrefix("DelayedWorkTracker");
    final Scheduler scheduler;
    private final Map<String, Runnable> scheduledRunnables = new HashMap();
    private final RunnableScheduler runnableScheduler;

    public DelayedWorkTracker(@NonNull Scheduler workScheduler, @NonNull RunnableScheduler runnableScheduler)
    {
        scheduler = workScheduler;
        this.runnableScheduler = runnableScheduler;
    }

    // Schedules a worker at a future trigger time defined by the WorkSpec
    public void schedule(@NonNull final WorkSpec workSpec)
    {
        // Replaces any earlier pending runnable for the same key, so each workSpec.id has at most
        // one delayed run waiting.
        Runnable remove = scheduledRunnables.remove(workSpec.id);
        if (remove != null)
        {
            runnableScheduler.cancel(remove);
        }

        Runnable anonymousClass1 = new Runnable()
        {
            public void run()
            {
                Logger.get().debug(DelayedWorkTracker.TAG, String.format("Scheduling work %s", workSpec.id));
                scheduler.schedule(workSpec);
            }
        };
        scheduledRunnables.put(workSpec.id, anonymousClass1);

        long currentTimeMillis = System.currentTimeMillis();
        // The delay is workSpec.calculateNextRunTime() minus the current time in ms. For example, 10,000 − 9,400
        // gives 600 ms. A value already in the past gives a negative delay.
        runnableScheduler.scheduleWithDelay(workSpec.calculateNextRunTime() - currentTimeMillis, anonymousClass1);
    }

    // Cancels the pending runnable scheduled for the given work id.
    public void cancelWork(@NonNull String workId)
    {
        // Does nothing when no runnable is stored for this id.
        Runnable remove = scheduledRunnables.remove(workId);
        if (remove != null)
        {
            runnableScheduler.cancel(remove);
        }
    }

}
