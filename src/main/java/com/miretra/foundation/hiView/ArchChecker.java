package com.miretra.foundation.hiView;

import com.miretra.foundation.dependency.DependencyPath;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.GraphNode;
import com.miretra.foundation.graph.analysis.EdgeFinder;

import java.util.Map;

/**
 * Checks a dependency against the hierarchy of its view.
 */
public final class ArchChecker {

  private ArchChecker() {
  }

  /**
   * @return 1 when the dependency is part of a tangle: the children of the path's ancestor that
   *     hold its ends depend on each other in a cycle; 0 otherwise
   */
  public static int check(DependencyPath path) {
    ArchNode ancestor = path.getAncestor();
    if (ancestor == null) {
      return 0;
    }
    ArchNode from = path.getSource().getAncestorBelow(ancestor);
    ArchNode to = path.getTarget().getAncestorBelow(ancestor);
    if (from == null || to == null) {
      return 0;
    }
    Graph g = ancestor.getChildGraph(true);
    Map<GraphNode, Integer> component = EdgeFinder.components(g);
    return component.get(g.findNode(from)).equals(component.get(g.findNode(to))) ? 1 : 0;
  }
}
