package com.miretra.foundation.xb;

/**
 * A failure to build the model, possibly caused by a problem found in the project.
 */
public class BaseException extends Exception {

  private final Object problem;

  public BaseException(String message) {
    super(message);
    this.problem = null;
  }

  public BaseException(Object problem) {
    super(String.valueOf(problem));
    this.problem = problem;
  }

  /** The problem found, or null. */
  public Object getProblem() {
    return problem;
  }
}
