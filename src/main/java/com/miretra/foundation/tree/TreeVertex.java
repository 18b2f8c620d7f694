package com.miretra.foundation.tree;

import com.miretra.foundation.hiView.HiNode;

/**
 * A vertex of a containment tree: a view node, or a container generated for view nodes that share
 * a parent.
 */
public class TreeVertex {

  private final HiNode element;

  private final HiNode container;

  public TreeVertex(HiNode element, HiNode container) {
    this.element = element;
    this.container = container;
  }

  /** The view node, or null for a generated container. */
  public HiNode getElement() {
    return element;
  }

  /** The parent the vertices of a generated container share, or null. */
  public HiNode getContainer() {
    return container;
  }

  public String getDisplayName() {
    return element != null ? element.getDisplayName() : container.getDisplayName();
  }

  @Override
  public String toString() {
    return getDisplayName();
  }
}
