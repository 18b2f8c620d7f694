package com.miretra.foundation.hiView;

import com.miretra.foundation.graph.GraphNode;

/**
 * A view node that groups others (a package, a file).
 */
public abstract class GroupView extends ArchNode {

  protected GroupView(GraphNode graphNode) {
    super(graphNode);
  }

  @Override
  public boolean isVertical() {
    return true;
  }
}
