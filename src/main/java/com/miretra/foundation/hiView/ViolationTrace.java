package com.miretra.foundation.hiView;

import com.miretra.foundation.GraphUtils;
import com.miretra.foundation.graph.Edge;

/**
 * Traces a violation between two view nodes back to the dependency that makes it.
 */
public class ViolationTrace {

  private final HiNode source;

  private final HiNode target;

  private final Edge edge;

  public ViolationTrace(HiNode source, HiNode target, Edge edge) {
    this.source = source;
    this.target = target;
    this.edge = edge;
  }

  /**
   * The path from the dependency up to the nodes: entry 0 is the dependency between the edge's
   * ends (the nodes themselves when the edge carries none), entry 1 the one between the nodes.
   * Null when the nodes are not view nodes.
   */
  public ViolationPath getViolationPath() {
    ArchNode from = GraphUtils.toArchNode(source);
    ArchNode to = GraphUtils.toArchNode(target);
    if (from == null || to == null) {
      return null;
    }
    ArchNode edgeFrom = edge == null ? null : GraphUtils.toArchNode(edge.from);
    ArchNode edgeTo = edge == null ? null : GraphUtils.toArchNode(edge.to);
    NodePair nodes = new NodePair(new ArchNode[] {from, to});
    NodePair cause = edgeFrom != null && edgeTo != null ? new NodePair(new ArchNode[] {edgeFrom, edgeTo}) : nodes;
    return new ViolationPath(cause, nodes);
  }
}
