package com.miretra.foundation.dependency;

import com.miretra.foundation.hiView.ArchNode;

/**
 * The way a dependency between two view nodes takes through the hierarchy: up from the source to
 * the nearest node above both ends, then down to the target.
 */
public class DependencyPath {

  private final ArchNode source;

  private final ArchNode target;

  private ArchNode ancestor;

  private int distance;

  /**
   * @param real kept for callers; the path is the same either way
   */
  public DependencyPath(ArchNode source, ArchNode target, boolean real) {
    this.source = source;
    this.target = target;
    for (ArchNode up = source; up != null && ancestor == null; up = up.getParent()) {
      int down = 0;
      for (ArchNode n = target; n != null; n = n.getParent(), down++) {
        if (n == up) {
          ancestor = up;
          distance += down;
          break;
        }
      }
      if (ancestor == null) {
        distance++;
      }
    }
  }

  public ArchNode getSource() {
    return source;
  }

  public ArchNode getTarget() {
    return target;
  }

  /** The nearest node above (or at) both ends, or null when they share none. */
  public ArchNode getAncestor() {
    return ancestor;
  }

  /** The number of steps up from the source to the ancestor and down to the target. */
  public int getDistance() {
    return distance;
  }
}
