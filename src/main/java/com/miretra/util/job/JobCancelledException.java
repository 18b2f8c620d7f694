/*
 * Checked exception that Job.checkInterrupted throws, undeclared, for an interrupted job.
 */
package com.miretra.util.job;

public class JobCancelledException extends Exception {
    public JobCancelledException() {
    }
}
