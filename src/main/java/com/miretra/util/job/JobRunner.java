package com.miretra.util.job;

import com.miretra.logging.HeadwayLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Runs Jobs.
 *
 * <p>A JobRunner may have any number of listeners, each of which is notified
 * of job events (start and end).
 *
 * <p>A JobRunner may register a number of JobObservers, which
 * are passed to the job being executed.
 *
 */
public abstract class JobRunner {

    /**
     * Listeners are notified in registration order.
     */
    private final List listeners = new ArrayList();
    private final List observers = new ArrayList();
    private final boolean warnOnAwt;

    public JobRunner(boolean warnOnAwt) {
        this.warnOnAwt = warnOnAwt;
    }

    public final void addListener(JobListener listener) {
        listeners.add(listener);
    }

    public void addObserver(JobObserver observer) {
        observers.add(observer);
    }

    /**
     * @param observer the observer to be removed from this runner.
     */
    public void removeObserver(JobObserver observer) {
        observers.remove(observer);
    }

    /**
     * Set only while execute runs; reset in the finally block even when the job throws.
     */
    public Job currentJob = null;

    /**
     * Executes a job and returns the result of its execution.
     *
     * @return the result of the job execution
     */
    public final Object execute(Job job) {
        try {
            currentJob = job;

            // Off the event thread the calling thread's priority is reset to normal; on it only a
            // warning is logged.
            if (warnOnAwt) {
                if (SwingUtilities.isEventDispatchThread()) {
                    HeadwayLogger.warning("Warning: Running a Job on the AWT event thread!"); 
                } else
                    Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
            }
                
            // notify listeners that job is running
            for (int i = 0; i < listeners.size(); i++)
                ((JobListener) listeners.get(i)).onJobStart(job);

            // pass observers to job
            for (Iterator it = observers.iterator(); it.hasNext();)
                job.addObserver((JobObserver) it.next());

            Object returnObject = null;

            // call execute, caught on any thrown Exception
            Exception exception = null;
            // Exceptions are caught so onJobEnd still fires with success false before rethrowing.
            // An Error is not caught and skips onJobEnd.
            try {
                returnObject = job.run();
            } catch (Exception e) {
                HeadwayLogger.logStackTrace(e);
                exception = e;
            }

            // let listeners know whether job was successful
            for (int i = 0; i < listeners.size(); i++)
                ((JobListener) listeners.get(i)).onJobEnd(job, exception == null);

            // The original exception, checked ones included, propagates unwrapped.
            if (exception != null)
                throw rethrow(exception);

            return returnObject;
        } finally {
            currentJob = null;
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
