package com.miretra.util.job;

class UnlimitedPolicy implements MemoryPolicy {

    final MemoryMonitor monitor;

    UnlimitedPolicy(MemoryMonitor monitor) {
        this.monitor = monitor;
    }


    /**
     * Allows the policy to specify a memory subscription threshold that
     * indicates when a run-time exception is likely.
     *
     * @return the threshold
     */
    public double getThreshold() {
        // GcTrigger's ratio is at most one over the hit fraction, so it never exceeds this.
        return Double.MAX_VALUE;
    }

    /**
     * The maximum number of garbage collections that the monitor should
     * make before giving up on memory recovery.
     *
     * @return the number as an int
     */
    public int getMaxCollections() {
        // With this threshold and limit, onLimitExceeded is never reached.
        return Integer.MAX_VALUE;
    }

    /**
     * This is called if a GC-recovery subscription threshold is exceeded.
     */
    public void onLimitExceeded(ProgressEvent e) {
    }
}
