package com.miretra.util.job;

import java.util.HashMap;
import java.util.Map;

/**
 * Watches memory use while a job makes progress. At each milestone it compares
 * the memory used since progress started with the progress made, and asks the
 * MemoryPolicy whether to collect garbage or to report that the limit was exceeded.
 */
public class MemoryMonitor implements JobObserver {

    final MemoryPolicy policy;

    public static long availableMemory() {
        Runtime runtime = Runtime.getRuntime();
        // Heap still obtainable: free space now plus room to grow. Max 512, total 256, free 100
        // gives 356 MB.
        return runtime.maxMemory() - runtime.totalMemory() + runtime.freeMemory();
    }


    /** A trigger per progress run still going, so a nested run leaves the outer one's in place. */
    private final Map<ProgressEvent, GcTrigger> gcTriggers = new HashMap<ProgressEvent, GcTrigger>();

    //----------------------------------------------------------------
    // MemoryMonitor
    //----------------------------------------------------------------

    public MemoryMonitor(MemoryPolicy memoryPolicy) {
        // A null policy falls back to UnlimitedPolicy, whose threshold is never exceeded.
        this.policy = memoryPolicy != null ? memoryPolicy : new UnlimitedPolicy(this);
    }

/*------------------------------------------------------------------------------------*/

    /**
     * Interface JobObserver
     */
    //----------------------------------------------------------------

    public void jobStarted(JobEvent e) {
    }

    public void jobFinished(JobEvent e) {
    }

    public void progressStarted(ProgressEvent event) {
        // A fresh trigger per progress run, so memory is measured from this start.
        gcTriggers.put(event, new GcTrigger(this, event));
    }

    public void progressAdvanced(ProgressEvent event) {
        // Requires progressStarted of the same event first; until then it has no trigger.
        gcTriggers.get(event).check();
    }

    public void progressFinished(ProgressEvent event) {
        gcTriggers.remove(event);
    }

}
