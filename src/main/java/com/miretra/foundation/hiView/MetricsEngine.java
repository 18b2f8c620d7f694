package com.miretra.foundation.hiView;

/**
 * A tree of view nodes on which metrics are calculated.
 */
public abstract class MetricsEngine {

  /** The top of the tree. */
  public final ArchNode root;

  protected MetricsEngine(ArchNode root) {
    this.root = root;
  }
}
