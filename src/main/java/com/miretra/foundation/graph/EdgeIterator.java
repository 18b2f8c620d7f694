package com.miretra.foundation.graph;

import java.util.Iterator;
import java.util.List;

/**
 * Iterates over a fixed list of edges, so the graph may change meanwhile.
 */
public class EdgeIterator implements Iterator<Edge> {

  private final Iterator<Edge> it;

  EdgeIterator(List<Edge> edges) {
    this.it = edges.iterator();
  }

  @Override
  public boolean hasNext() {
    return it.hasNext();
  }

  @Override
  public Edge next() {
    return it.next();
  }
}
