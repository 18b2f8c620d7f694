package com.miretra.foundation.hiView;

import com.miretra.foundation.graph.Edge;

/**
 * Resolves a dependency of the model graph to the view nodes that stand for its ends.
 */
public class ArchEdgeResolver {

  private final HiView view;

  private final Edge edge;

  public ArchEdgeResolver(HiView view, Edge edge) {
    this.view = view;
    this.edge = edge;
  }

  /**
   * @return the source (0) and target (1) view nodes, or null when an end has no view node or both
   *     ends have the same one
   */
  public NodePair resolve() {
    ArchNode from = view.getNode(edge.source);
    ArchNode to = view.getNode(edge.target);
    if (from == null || to == null || from == to) {
      return null;
    }
    return new NodePair(new ArchNode[] {from, to});
  }
}
