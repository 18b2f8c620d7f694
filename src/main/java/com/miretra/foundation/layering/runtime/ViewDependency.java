/*
 * Walks a view's hierarchy to build a graph of dependencies between its included leaves, then
 * wraps each outgoing edge of that graph as a dependency. The ends, weight and names are read from
 * the edge's graph nodes, which carry the view nodes. A violation flag is kept per wrapper; the
 * layering analysis clears it before adding the dependency to a runtime and sets it through
 * violates.
 */
package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.GraphNode;
import com.miretra.foundation.hiView.ArchNode;
import com.miretra.foundation.hiView.HiView;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/**
 * A dependency between two leaves of a view (classes): the edge between them in the graph of the
 * view's leaves, which carries the view nodes.
 */
public class ViewDependency implements LSRDependency {

  private final Edge edge;

  private boolean violated;

  public ViewDependency(Edge edge) {
    this.edge = edge;
  }

  /**
   * The dependencies between the leaves of the view that belong to the project: one per pair of
   * leaves, weighing the model dependencies it joins.
   */
  public static List<LSRDependency> collect(HiView view) {
    // Leaves enter this graph only when they have a qualifying dependency, so isolated leaves
    // yield no dependency.
    Graph leaves = new Graph();
    collect(view, view.getRoot(), leaves);
    List<LSRDependency> deps = new ArrayList<LSRDependency>();
    for (GraphNode n : leaves.getNodes()) {
      // Direction 0 gives the outgoing edges, so each edge is wrapped once, from its source.
      for (Edge e : n.getEdges(0)) {
        deps.add(new ViewDependency(e));
      }
    }
    return deps;
  }

  /**
   * Inner nodes are only recursed through; dependencies are read from included leaves alone.
   */
  private static void collect(HiView view, ArchNode node, Graph leaves) {
    if (!node.isLeaf()) {
      for (ArchNode child : node.getChildren()) {
        collect(view, child, leaves);
      }
      return;
    }
    if (!node.isIncluded()) {
      return;
    }
    for (Edge e : node.getDependencies()) {
      ArchNode target = view.getNode(e.target);
      // Drops unresolved targets, self-dependencies and targets that are inner or excluded, so
      // both ends of every edge are included leaves.
      if (target != null && target != node && target.isLeaf() && target.isIncluded()) {
        GraphNode from = leaves.addNode(node);
        from.addEdge(leaves.addNode(target), e.getType());
      }
    }
  }

  @Override
  public ArchNode getSource() {
    return (ArchNode) edge.source.element;
  }

  @Override
  public ArchNode getTarget() {
    return (ArchNode) edge.target.element;
  }

  @Override
  public Edge getEdge() {
    return edge;
  }

  @Override
  public int getWeight() {
    return edge.getWeight();
  }

  @Override
  public String getNavigatableSourceName() {
    return getSource().getFullName(true);
  }

  @Override
  public String getNavigatableTargetName() {
    return getTarget().getFullName(true);
  }

  @Override
  public Element toElement() {
    Element element = new Element("dependency");
    element.setAttribute("source", getNavigatableSourceName());
    element.setAttribute("target", getNavigatableTargetName());
    element.setAttribute("weight", String.valueOf(getWeight()));
    return element;
  }

  @Override
  public boolean isViolated() {
    return violated;
  }

  @Override
  public void clearViolation() {
    violated = false;
  }

  /**
   * Both ends are ignored: any call marks the dependency until clearViolation.
   */
  @Override
  public void violates(Object from, Object to) {
    violated = true;
  }

  @Override
  public String toString() {
    return getNavigatableSourceName() + " -> " + getNavigatableTargetName();
  }
}
