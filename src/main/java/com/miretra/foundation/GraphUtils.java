package com.miretra.foundation;

import com.miretra.foundation.graph.GraphNode;
import com.miretra.foundation.hiView.ArchNode;
import com.miretra.foundation.hiView.HiNode;
import com.miretra.foundation.layering.runtime.LayerNode;
import com.miretra.foundation.tree.TreeVertex;

/**
 * Finds the view node an object of the analysis stands for: a view node itself, the element of a
 * graph node or tree vertex, or the view node of a layer node.
 */
public final class GraphUtils {

  private GraphUtils() {
  }

  /** The view node the object stands for, or null. */
  public static HiNode toNode(Object o) {
    if (o instanceof HiNode) {
      return (HiNode) o;
    }
    if (o instanceof GraphNode) {
      return toNode(((GraphNode) o).element);
    }
    if (o instanceof TreeVertex) {
      return ((TreeVertex) o).getElement();
    }
    if (o instanceof LayerNode) {
      return ((LayerNode) o).getArchNode();
    }
    return null;
  }

  /** The architecture node the object stands for, or null. */
  public static ArchNode toArchNode(Object o) {
    HiNode node = toNode(o);
    return node instanceof ArchNode ? (ArchNode) node : null;
  }
}
