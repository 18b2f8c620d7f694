package com.miretra.foundation.hiView.builders;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.hiView.HiNode;

/**
 * Gives a node's graph of its children.
 */
public class ContainmentGraphBuilder implements GraphBuilder {

  @Override
  public Graph buildGraph(HiNode node) {
    return node.getGraph(false);
  }
}
