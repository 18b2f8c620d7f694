package com.miretra.foundation.xb;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.GraphNode;

/**
 * The model built from a project: the graph of its items and their dependencies, with the
 * options it was built with.
 */
public class ModelFactory {

  public final Graph graph;

  public final Object options;

  public ModelFactory(Graph graph, Object options) {
    this.graph = graph;
    this.options = options;
  }

  /**
   * Links two structural nodes (such as a project and its locations) with the given edge type.
   */
  public static void link(GraphNode from, GraphNode to, int type) {
    addEdge(from, to, type);
  }

  /**
   * Adds a dependency of the given type from one node to another; the types of repeated edges are
   * merged. A missing end adds nothing.
   */
  public static void addEdge(GraphNode from, GraphNode to, int type) {
    if (from != null && to != null) {
      from.addEdge(to, type);
    }
  }
}
