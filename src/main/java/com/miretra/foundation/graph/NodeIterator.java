package com.miretra.foundation.graph;

import java.util.Iterator;
import java.util.List;

/**
 * Iterates over a fixed list of nodes, so the graph may change meanwhile.
 */
public class NodeIterator implements Iterator<GraphNode> {

  private final Iterator<GraphNode> it;

  NodeIterator(List<GraphNode> nodes) {
    this.it = nodes.iterator();
  }

  @Override
  public boolean hasNext() {
    return it.hasNext();
  }

  @Override
  public GraphNode next() {
    return it.next();
  }
}
