package com.miretra.util.job;

/**
 * Decides how a MemoryMonitor reacts to memory use during a job.
 */
public interface MemoryPolicy {
    /**
     * Allows the policy to specify a memory subscription threshold that
     * indicates when a run-time exception is likely.
     *
     * @return the threshold
     */
    public double getThreshold();


    /**
     * The maximum number of garbage collections that the monitor should
     * make before giving up on memory recovery.
     *
     * @return the number as an int
     */
    public int getMaxCollections();


    /**
     * This is called if a GC-recovery subscription threshold is exceeded.
     */
    public void onLimitExceeded(ProgressEvent event);
}
