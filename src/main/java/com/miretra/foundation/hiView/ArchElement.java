package com.miretra.foundation.hiView;

import com.miretra.foundation.graph.GraphNode;

/**
 * A view node that names itself by a long name and a short one rather than a full and a real one.
 */
public abstract class ArchElement extends ArchNode {

  protected ArchElement(GraphNode graphNode) {
    super(graphNode);
  }

  public String getLongName(boolean real) {
    return getFullName(real);
  }

  public String getShortName(boolean real) {
    return getName(false);
  }
}
