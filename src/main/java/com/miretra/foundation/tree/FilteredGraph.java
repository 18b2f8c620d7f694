package com.miretra.foundation.tree;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.GraphNode;
import com.miretra.foundation.hiView.HiNode;
import com.miretra.foundation.hiView.ViewFilter;

/**
 * A graph of view nodes less the nodes a view filter hides.
 */
public class FilteredGraph {

  private final Graph graph;

  private ViewFilter filter;

  /**
   * @param all kept for callers; the filter decides
   */
  public FilteredGraph(Graph graph, boolean all) {
    this.graph = graph;
  }

  public void setFilter(ViewFilter filter) {
    this.filter = filter;
  }

  /** Whether the filter shows the node's element. */
  public boolean accepts(GraphNode node) {
    return filter == null || !(node.element instanceof HiNode) || filter.accepts((HiNode) node.element);
  }

  /** The nodes shown and the edges between them. */
  public Graph getGraph() {
    Graph g = new Graph();
    for (GraphNode n : graph.getNodes()) {
      if (accepts(n)) {
        g.addNode(n.element);
      }
    }
    for (GraphNode n : graph.getNodes()) {
      for (Edge e : n.getEdges(0)) {
        GraphNode from = g.findNode(n.element);
        GraphNode to = g.findNode(e.target.element);
        if (from != null && to != null) {
          from.addEdge(to, e.getType());
        }
      }
    }
    return g;
  }
}
