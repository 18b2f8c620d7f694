package com.miretra.foundation.hiView;

import com.miretra.foundation.graph.Edge;

/**
 * Names the kinds of dependency an edge carries.
 */
public class ArchEdgeStore {

  private static final String[] NAMES = {
      "extends", "implements", "contains", "uses", "returns", "takes", "throws", "references", "calls", "has"};

  /** The kinds of the edge as a mask. */
  public int getType(Edge edge) {
    return edge == null ? 0 : edge.getType();
  }

  /** The name of the lowest kind in the mask, or "uses" when it has none known. */
  public String getTypeName(int type) {
    for (int i = 0; i < NAMES.length; i++) {
      if ((type & (1 << i)) != 0) {
        return NAMES[i];
      }
    }
    return "uses";
  }
}
