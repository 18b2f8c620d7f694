package com.miretra.foundation.graph;

import java.util.Iterator;
import java.util.List;

/**
 * Iterates over a fixed list of nodes, so the graph may change meanwhile; removing a node takes it
 * and its edges out of the graph.
 */
public class NodeIterator implements Iterator<GraphNode> {

  private final Iterator<GraphNode> it;

  private GraphNode current;

  NodeIterator(List<GraphNode> nodes) {
    this.it = nodes.iterator();
  }

  @Override
  public boolean hasNext() {
    return it.hasNext();
  }

  @Override
  public GraphNode next() {
    current = it.next();
    return current;
  }

  @Override
  public void remove() {
    current.remove();
  }
}
