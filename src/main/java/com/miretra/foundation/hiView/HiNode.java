package com.miretra.foundation.hiView;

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
}
