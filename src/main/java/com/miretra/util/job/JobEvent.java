package com.miretra.util.job;

/**
 * An event describing a distinct step in a possibly time-consuming process.
 *
 */
public class JobEvent {


    private final Job job;
    private final String name;

    /**
     * job must be non-null for checkInterrupted to work.
     */
    public JobEvent( Job job, String name ) {
        this.job = job;
        this.name = name;
    }


    public Job getJob() { return job; }

    public String getName() { return name; }

    /**
     * Delegates to the job's interruption check.
     */
    public final boolean checkInterrupted() {
        // Throws JobCancelledException, undeclared, if the job was interrupted; otherwise returns
        // false.
        return job.checkInterrupted();
    }

    public String toString() {
        return name;
    }
}
