package com.miretra.util.job;

/**
 * An event describing a distinct step in a possibly time-consuming process.
 */
public class ProgressEvent extends JobEvent {

    private final int total;
    private int current;
    private int interval;

    private int milestones;

    public ProgressEvent(Job job, String name, int total) {
        this(job, name, total, 10);
    }

    private ProgressEvent(Job job, String name, int total, int milestones) {
        super(job, name);
        this.total = total;
        this.milestones = milestones;
        // Integer division with the default ten milestones: total 95 gives interval 9; a total
        // below 10 gives 0, which getInterval reports as 1.
        this.interval = total / milestones;
        this.current = 0;
    }

    /**
     * Advances the event one step.
     */
    public void increment() {
        // current is not capped at total.
        current += 1;
    }

    /* Never less than one. */
    public int getMilestones() {
        return milestones <= 0 ? 1 : milestones;
    }

    public int getInterval() {
        return interval <= 0 ? 1 : interval;
    }

    public int getTotal() {
        return total;
    }

    public int getCurrent() {
        return current;
    }

}
