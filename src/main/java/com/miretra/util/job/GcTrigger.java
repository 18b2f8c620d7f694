/*
 * On each milestone reached, compares the share of initial free memory now used with the share of
 * milestones passed. While that ratio exceeds the policy threshold, it requests garbage
 * collection, and reports the limit once after getMaxCollections collections.
 */
package com.miretra.util.job;

class GcTrigger extends Milestones {

    final long initialMemory;
    private int exceedCount = 0;
    private boolean tripped = false;

    final MemoryMonitor monitor;

    GcTrigger(MemoryMonitor monitor, ProgressEvent event) {
        super(event, event.getMilestones());
        this.monitor = monitor;
        this.initialMemory = MemoryMonitor.availableMemory();
    }

    void check() {
        // advance one milestone of the job.
        if (!advance())
            return;

        // ratio of subscribed memory (1 - availableMemory / initialMemory)
        // to indicated progress (getFraction)
        // (subscription per-fractional-progress-point)
        double msSubscription =
                (1 - MemoryMonitor.availableMemory() / (double) initialMemory)
                        / getFraction();

        // Example: 40% used at 2 of 10 milestones gives 0.4 / 0.2 = 2.0. Once tripped, nothing
        // more happens.
        if (!tripped && msSubscription > monitor.policy.getThreshold()) {
            exceedCount += 1;

            if (exceedCount > monitor.policy.getMaxCollections()) {
                tripped = true;
                monitor.policy.onLimitExceeded(progress);
            } else
                System.gc();
        }
    }

}
