package com.miretra.util.job;

/**
 * A job observer that wants notification of interesting events.
 *
 */
public interface JobObserver {
    /**
     * Job calls this only when current progress is a multiple of the event's interval.
     */
    public void progressAdvanced(ProgressEvent event);

    public void jobStarted(JobEvent event);

    public void progressStarted(ProgressEvent event);

    public void jobFinished(JobEvent event);

    public void progressFinished(ProgressEvent event);
}
