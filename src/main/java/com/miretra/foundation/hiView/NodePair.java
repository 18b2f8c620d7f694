package com.miretra.foundation.hiView;

import java.util.Arrays;

/**
 * Two view nodes, a dependency's source (0) and target (1); pairs are equal when their nodes are.
 */
public class NodePair {

  private final ArchNode[] nodes;

  public NodePair(ArchNode[] nodes) {
    this.nodes = nodes.clone();
  }

  public ArchNode get(byte index) {
    return nodes[index];
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof NodePair && Arrays.equals(nodes, ((NodePair) o).nodes);
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(nodes);
  }

  @Override
  public String toString() {
    return nodes[0] + " -> " + nodes[1];
  }
}
