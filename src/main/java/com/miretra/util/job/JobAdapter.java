package com.miretra.util.job;

/**
 * A default adapter that may be used by implementors. These methods
 * do nothing, and are intended to be overridden.
 *
 */
public class JobAdapter implements JobObserver {
    /**
     * Subclasses override only the callbacks they need; each default ignores its event.
     */
    public JobAdapter() {
    }

    public void jobStarted(JobEvent event) {
    }

    public void jobFinished(JobEvent event) {
    }

    public void progressStarted(ProgressEvent event) {
    }

    public void progressAdvanced(ProgressEvent event) {
    }

    public void progressFinished(ProgressEvent event) {
    }
}
