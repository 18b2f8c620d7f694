package com.miretra.foundation.graph.layering;

import com.miretra.foundation.graph.GraphNode;

import java.util.ArrayList;
import java.util.List;

/**
 * The nodes of a layered graph on one level.
 */
public class Layer {

  private final int level;

  final List<GraphNode> nodes = new ArrayList<GraphNode>();

  Layer(int level) {
    this.level = level;
  }

  /** The level: 0 for the nodes that depend on no other. */
  public int getLevel() {
    return level;
  }

  public int size() {
    return nodes.size();
  }

  public GraphNode get(int i) {
    return nodes.get(i);
  }
}
