package com.miretra.lang.java.crossref;

import com.miretra.foundation.graph.GraphNode;
import com.miretra.lang.java.ClassName;

/**
 * Which node of the Java model contains another: a class is in its class file, and the file of a
 * nested class is in the file of its outer class.
 */
public final class Containment {

  private Containment() {
  }

  /**
   * The node of the container of the given node, added to the graph if missing, or null if the
   * node is in no other.
   */
  public static GraphNode getContainer(GraphNode node) {
    if (node.element instanceof ClassVertex) {
      ClassVertex cv = (ClassVertex) node.element;
      return node.getGraph().getNode(new JavaFile(cv.getClassName(), cv.getSource()), true);
    }
    if (node.element instanceof JavaFile) {
      JavaFile file = (JavaFile) node.element;
      ClassName outer = file.getClassName().getOuterClass();
      if (outer != null) {
        return node.getGraph().getNode(new JavaFile(outer, file.getLocation()), true);
      }
    }
    return null;
  }
}
