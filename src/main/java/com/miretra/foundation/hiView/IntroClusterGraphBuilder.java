package com.miretra.foundation.hiView;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.hiView.builders.GraphBuilder;

/**
 * Gives a node's graph of its children, for maps laid out by clusters.
 */
public class IntroClusterGraphBuilder implements GraphBuilder {

  @Override
  public Graph buildGraph(HiNode node) {
    return node.getGraph(false);
  }
}
