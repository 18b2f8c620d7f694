package com.miretra.foundation.graph.levels;

/**
 * How a graph is put into levels; the standard policy puts each node above the nodes it uses, the
 * nodes of a cycle together.
 */
public final class SortPolicy {

  private static final SortPolicy STANDARD = new SortPolicy();

  private SortPolicy() {
  }

  public static SortPolicy standard() {
    return STANDARD;
  }
}
