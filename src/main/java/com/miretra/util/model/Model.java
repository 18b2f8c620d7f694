package com.miretra.util.model;

/**
 * Base of the program's data models, such as a repository.
 */
public abstract class Model {

  /** Whether the model has changes not yet saved. */
  private final boolean modified;

  protected Model(boolean modified) {
    this.modified = modified;
  }
}
