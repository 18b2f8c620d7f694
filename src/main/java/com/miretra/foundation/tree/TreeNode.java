package com.miretra.foundation.tree;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.hiView.HiNode;

/**
 * A vertex of a containment tree that holds others: the graph of its vertices and their
 * dependencies.
 */
public class TreeNode extends TreeVertex {

  private final Graph graph = new Graph();

  public TreeNode(HiNode element, HiNode container) {
    super(element, container);
  }

  public Graph getGraph() {
    return graph;
  }
}
