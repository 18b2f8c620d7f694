package com.miretra.seaview;

import com.miretra.util.job.Job;
import com.miretra.util.job.JobObserver;
import com.miretra.util.job.JobRunner;

/**
 * The job that builds the model of a {@link ModelProvider}.
 */
public class ParserJob extends Job {

  /** Parses everything again. */
  public static final int FULL = 0;

  /** Parses what changed; a provider may build everything instead. */
  public static final int INCREMENTAL = 1;

  private final ModelProvider provider;

  private final int mode;

  public ParserJob(ModelProvider provider, int mode) {
    super("Parsing", true, true);
    this.provider = provider;
    this.mode = mode;
  }

  /** Adds an observer of the job's progress. */
  public void addJobListener(JobObserver listener) {
    addObserver(listener);
  }

  /**
   * Runs the job.
   *
   * @return the model built
   */
  public Object execute() {
    return new JobRunner(false) {
    }.execute(this);
  }

  @Override
  protected Object doExecute() {
    provider.buildModel(this, mode);
    return provider.getModelFactory();
  }
}
