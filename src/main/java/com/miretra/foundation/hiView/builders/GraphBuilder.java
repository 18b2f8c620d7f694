package com.miretra.foundation.hiView.builders;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.hiView.HiNode;

/**
 * Makes the graph a codemap lays out for a view node.
 */
public interface GraphBuilder {

  Graph buildGraph(HiNode node);
}
