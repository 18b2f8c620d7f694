package com.miretra.foundation.hiView.dependencies;

import com.miretra.foundation.GraphUtils;
import com.miretra.foundation.hiView.NodePair;
import com.miretra.foundation.hiView.issues.NodeMeasure;

/**
 * A node or dependency with a weight (the measure): a dependency counts on its source node.
 */
public class WeightedDependency extends NodeMeasure {

  /** The node pair, or the node, weighed. */
  public final Object dependency;

  public WeightedDependency(Object dependency, int weight) {
    super(dependency instanceof NodePair ? ((NodePair) dependency).get((byte) 0) : GraphUtils.toArchNode(dependency), weight);
    this.dependency = dependency;
  }
}
