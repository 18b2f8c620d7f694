package com.miretra.util.job;

import java.util.ArrayList;
import java.util.List;

/**
 * A task for execution, which may have a name, be interruptible
 * and may specify explicit checkpoints.
 *
 * <p>A Job should be passed to a JobRunner to be run.
 *
 * <p>Jobs should notify associated observers (JobObservers) of key
 * events. These observers may be displays that provide progress feedback
 * to users.
 *
 * <p>A Job can only be executed once.
 *
 */
public abstract class Job {

    private final String name;
    private final boolean interruptible;
    private final boolean trackable;
    private final List observers = new ArrayList();
    /**
     * 0 means not run, 1 started, 3 interrupted.
     */
    private int state = 0;
    private com.miretra.util.io.Log log = new com.miretra.util.io.Log();
    private String description;

    public Job(String name, boolean interruptible, boolean trackable) {
        this.name = name;
        this.interruptible = interruptible;
        this.trackable = trackable;
    }

    protected abstract Object doExecute();

    public final Object run() {
        // Also throws if interrupt came before run, since that already set state to 3.
        if (state != 0)
            throw new IllegalStateException("Jobs can only be executed once!");

        state = 1;
        Object result = doExecute();
        // An interrupt during doExecute discards the result and throws JobCancelledException.
        checkInterrupted();
        return result;
    }

    public final void interrupt() {
        // Allowed at any time, including after run has returned.
        if (isInterruptible())
            state = 3;
        else
            throw new UnsupportedOperationException("This job is not interruptible!");
    }

    public final boolean isInterrupted() {
        return state == 3;
    }

    public final String getName() {
        return name;
    }

    public final boolean isInterruptible() {
        return interruptible;
    }

    /**
     * No duplicate check; JobRunner adds its observers on every execute.
     */
    public void addObserver(JobObserver observer) {
        observers.add(observer);
    }

    public void notifyJobStarted(JobEvent event) {
        for (int i = 0; i < observers.size(); i++)
            ((JobObserver) observers.get(i)).jobStarted(event);
    }

    public void notifyJobFinished(JobEvent event) {
        for (int i = 0; i < observers.size(); i++)
            ((JobObserver) observers.get(i)).jobFinished(event);
    }

    public void notifyProgressStarted(ProgressEvent event) {
        for (int i = 0; i < observers.size(); i++)
            ((JobObserver) observers.get(i)).progressStarted(event);
    }

    public void notifyProgressAdvanced(ProgressEvent event, boolean incrementFirst) {
        if (incrementFirst)
            event.increment();

        // Observers hear only multiples of the interval: with interval 9, steps 9, 18, 27 and so
        // on notify.
        if (event.getCurrent() % event.getInterval() == 0) {
            for (int i = 0; i < observers.size(); i++)
                ((JobObserver) observers.get(i)).progressAdvanced(event);
        }
    }

    public void notifyProgressFinished(ProgressEvent event) {
        for (int i = 0; i < observers.size(); i++)
            ((JobObserver) observers.get(i)).progressFinished(event);
    }

    /**
     * Checks to see if the job has been interrupted -- if so, then a
     * JobCancelledException will be thrown, and the job execution ended.
     *
     * It is good practice to call this at semantically significant points
     * during execution.
     *
     * @return false if job is not interrupted
     * @throws JobCancelledException if the Job is interrupted.
     *
     */
    public boolean checkInterrupted() {
        // JobCancelledException is checked; rethrow lets it escape this signature undeclared.
        if (isInterrupted())
            throw rethrow(new JobCancelledException());

        // Returns only false, so callers can use it inside conditions.
        return false;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
