package com.miretra.foundation.graph;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a {@link Graph}: the element it carries and its outgoing (0) and incoming (1) edges.
 */
public class GraphNode {

  final Graph graph;

  final Object id;

  /** The element this node stands for. */
  public Object element;

  final List<Edge> out = new ArrayList<Edge>();

  final List<Edge> in = new ArrayList<Edge>();

  GraphNode(Graph graph, Object id, Object element) {
    this.graph = graph;
    this.id = id;
    this.element = element;
  }

  public Object getId() {
    return id;
  }

  public Graph getGraph() {
    return graph;
  }

  /**
   * @param dir 0 for outgoing edges, 1 for incoming ones
   */
  public List<Edge> getEdges(int dir) {
    return dir == 0 ? out : in;
  }

  public EdgeIterator edgeIterator(int dir) {
    return new EdgeIterator(new ArrayList<Edge>(getEdges(dir)));
  }

  /**
   * @return the edge in the given direction that has the given type, or null
   */
  public Edge getEdge(int dir, int type) {
    for (Edge e : getEdges(dir)) {
      if (e.hasType(type)) {
        return e;
      }
    }
    return null;
  }

  /**
   * @return the edge from this node to the given one, or null
   */
  public Edge getEdgeTo(GraphNode target) {
    for (Edge e : out) {
      if (e.target == target) {
        return e;
      }
    }
    return null;
  }

  /**
   * Creates the edge to the given node or adds the type and one to the weight of the existing one.
   */
  public Edge addEdge(GraphNode target, int type) {
    Edge e = getEdgeTo(target);
    if (e == null) {
      e = new Edge(this, target, type);
      out.add(e);
      target.in.add(e);
    }
    else {
      e.type |= type;
      e.weight++;
    }
    return e;
  }

  /**
   * Removes this node and its edges from the graph.
   */
  public void remove() {
    for (Edge e : out) {
      e.target.in.remove(e);
    }
    for (Edge e : in) {
      e.source.out.remove(e);
    }
    out.clear();
    in.clear();
    graph.nodes.remove(id);
  }

  @Override
  public String toString() {
    return String.valueOf(element);
  }
}
