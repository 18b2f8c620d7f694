package com.miretra.foundation.partition;

import com.miretra.foundation.graph.GraphNode;
import com.miretra.foundation.hiView.ArchNode;

/**
 * A member of a partition: a node of the graph or a partition nested in it.
 */
public class PartitionItem {

  private final GraphNode node;

  private final Partition subPartition;

  PartitionItem(GraphNode node) {
    this.node = node;
    this.subPartition = null;
  }

  PartitionItem(Partition subPartition) {
    this.node = null;
    this.subPartition = subPartition;
  }

  /** The view node of a node item, or null. */
  public ArchNode getNode() {
    return node != null && node.element instanceof ArchNode ? (ArchNode) node.element : null;
  }

  /** The nested partition, or null for a node item. */
  public Partition getSubPartition() {
    return subPartition;
  }
}
