package com.miretra.foundation.layering.runtime;

/**
 * What a runtime shows of its nodes.
 */
public interface RuntimeView {

  /** Forgets the node of the id. */
  void removeNode(long id);
}
