package com.miretra.foundation.tree;

import com.miretra.foundation.graph.Graph;

/**
 * The graph of a whole view that a flattened codemap lays out from.
 */
public class RootGraph {

  public final Graph graph;

  public RootGraph(Graph graph) {
    this.graph = graph;
  }
}
