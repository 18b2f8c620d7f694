package com.miretra.util.job;

/**
 * Divides the progress of a ProgressEvent into a number of evenly spaced
 * milestones, so that a task need only react when a milestone is reached.
 *
 */
public class Milestones {

    protected final ProgressEvent progress;
    private final int milestoneCount;
    private final double step;
    private int reached = 0;
    private int nextThreshold;

    /**
     * @throws IllegalArgumentException if milestoneCount is less than one.
     */
    public Milestones(ProgressEvent event, int milestoneCount) {
        // Also guards the division below against a zero count.
        if (milestoneCount < 1)
            throw new IllegalArgumentException("There must be at least one milestone!");

        this.progress = event;
        this.milestoneCount = milestoneCount;
        // A fractional step keeps spacing even: total 25 over 10 milestones gives thresholds 3, 5,
        // 8, 10, 13...
        this.step = event.getTotal() / (double) milestoneCount;
        this.nextThreshold = (int) Math.round(step);
    }

    /**
     * Returns whether the next milestone has been reached, and if so
     * moves on to the one after it.
     */
    public boolean advance() {
        // Passes at most one milestone per call, even if progress jumped past several. With total
        // 0 the first call already hits.
        boolean hit = progress.getCurrent() >= nextThreshold;

        if (hit) {
            reached += 1;
            nextThreshold = (int) Math.round(step * (reached + 1));
            // Past the last milestone the threshold stays at total.
            if (nextThreshold > progress.getTotal())
                nextThreshold = progress.getTotal();
        }

        return hit;
    }

    /**
     * The fraction of milestones hit.
     */
    public double getFraction() {
        return reached / (double) milestoneCount;
    }

}
