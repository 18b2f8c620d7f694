/*
 * Checks that a MemoryMonitor watching a job copes with nested progress runs. An inner run starts,
 * advances and finishes inside an outer run, and the outer run must then advance without an
 * exception.
 */
package com.miretra.util.job;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;

import org.junit.jupiter.api.Test;

/**
 * The memory monitor follows each progress run of a job.
 */
class MemoryMonitorTest {

  @Test
  void anOuterRunAdvancesAfterAnInnerRunFinished() {
    Job job = new PseudoJob("build", false, true);
    job.addObserver(new MemoryMonitor(null));
    ProgressEvent outer = new ProgressEvent(job, "outer", 2);
    ProgressEvent inner = new ProgressEvent(job, "inner", 1);
    job.notifyProgressStarted(outer);
    job.notifyProgressStarted(inner);
    job.notifyProgressAdvanced(inner, true);
    job.notifyProgressFinished(inner);

    assertDoesNotThrow(() -> job.notifyProgressAdvanced(outer, true));
    job.notifyProgressFinished(outer);
  }
}
