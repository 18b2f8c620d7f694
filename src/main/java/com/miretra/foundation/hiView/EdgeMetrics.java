package com.miretra.foundation.hiView;

import com.miretra.foundation.graph.Edge;

/**
 * The weights of dependencies as bit fields.
 */
public final class EdgeMetrics {

  private EdgeMetrics() {
  }

  /**
   * The weight of the edge shifted to the slot: its kinds as a mask, or its count.
   *
   * @param kinds true for the mask of kinds, false for the number of dependencies
   */
  public static int weight(Edge edge, int slot, boolean kinds) {
    return (kinds ? edge.getType() : edge.getWeight()) << slot;
  }
}
