package com.miretra.foundation.hiView;

import com.miretra.foundation.graph.Graph;

import java.util.List;

/**
 * A node of a hierarchical view: an id, a name and the child nodes.
 */
public interface HiNode {

  long getId();

  /**
   * @param full true for the qualified name, false for the short one
   */
  String getName(boolean full);

  /** The short name, as shown on a node. */
  String getLabel();

  String getDisplayName();

  int getChildCount();

  List<? extends HiNode> getChildren();

  /**
   * The graph of the children and the dependencies between them.
   *
   * @param all true to take every child, false for the included ones only
   */
  Graph getGraph(boolean all);

  /** Whether the node holds a diagram grid of its own. */
  boolean hasGrid();

  /** Whether the node comes from a restructuring, whose graph its own builder makes. */
  default boolean isDres() {
    return false;
  }
}
