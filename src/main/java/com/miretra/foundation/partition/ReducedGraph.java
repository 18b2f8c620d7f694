package com.miretra.foundation.partition;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.GraphNode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The graph a partitioning works on: a copy of a graph without edges from a node to itself, and,
 * when asked, without the edges that a longer path already implies (transitive reduction).
 */
public class ReducedGraph {

  private final Graph graph = new Graph();

  public ReducedGraph(Graph source, boolean transitive) {
    for (GraphNode n : source.getNodes()) {
      graph.addNode(n.element);
    }
    for (GraphNode n : source.getNodes()) {
      for (Edge e : n.getEdges(0)) {
        if (e.target != n && !(transitive && implied(n, e.target))) {
          for (int w = 0; w < Math.max(1, e.getWeight()); w++) {
            graph.findNode(n.element).addEdge(graph.findNode(e.target.element), e.getType());
          }
        }
      }
    }
  }

  /** Whether the target is reached from the node through another node. */
  private static boolean implied(GraphNode from, GraphNode target) {
    Set<GraphNode> seen = new HashSet<GraphNode>();
    List<GraphNode> todo = new ArrayList<GraphNode>();
    for (Edge e : from.getEdges(0)) {
      if (e.target != target && e.target != from) {
        todo.add(e.target);
      }
    }
    while (!todo.isEmpty()) {
      GraphNode n = todo.remove(todo.size() - 1);
      if (n == target) {
        return true;
      }
      if (n != from && seen.add(n)) {
        for (Edge e : n.getEdges(0)) {
          todo.add(e.target);
        }
      }
    }
    return false;
  }

  public Graph getGraph() {
    return graph;
  }
}
