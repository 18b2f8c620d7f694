package com.miretra.util.job;

/**
 * JobRunner calls these in registration order; onJobEnd follows even when the job throws an
 * Exception.
 */
public interface JobListener {

    /**
     * Called before job is executed.
     */
    public void onJobStart(Job job);

    /**
     * Called after job has been executed.
     * @param success whether the job succeeded or not.
     */
    public void onJobEnd(Job job, boolean success);

}
