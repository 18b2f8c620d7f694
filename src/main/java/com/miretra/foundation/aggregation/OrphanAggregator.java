package com.miretra.foundation.aggregation;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.GraphNode;
import com.miretra.foundation.graph.analysis.EdgeFinder;
import com.miretra.foundation.hiView.HiNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Splits the graph of a node's children into groups: each tangle (nodes on one cycle), each
 * cluster (nodes joined by dependencies either way), the orphans (nodes with no dependency on or
 * from the others) and the rest.
 */
public class OrphanAggregator {

  /** The groups, tangles first, then clusters; the orphans and the rest only when they have nodes. */
  public final List<Aggregate> aggregates = new ArrayList<Aggregate>();

  /**
   * @param node the node whose children the graph holds; it names the plain group
   * @param orphans whether orphans get a group of their own
   * @param tangles whether each tangle gets a group of its own
   * @param clusters whether each cluster of the nodes outside tangles gets a group of its own
   */
  public OrphanAggregator(Graph graph, HiNode node, boolean orphans, boolean tangles, boolean clusters) {
    Map<GraphNode, Integer> component = EdgeFinder.components(graph);
    Map<Integer, List<GraphNode>> members = new LinkedHashMap<Integer, List<GraphNode>>();
    for (GraphNode n : graph.getNodes()) {
      members.computeIfAbsent(component.get(n), c -> new ArrayList<GraphNode>()).add(n);
    }
    List<GraphNode> rest = new ArrayList<GraphNode>();
    List<GraphNode> alone = new ArrayList<GraphNode>();
    int tangleCount = 0;
    for (List<GraphNode> group : members.values()) {
      if (tangles && group.size() > 1) {
        aggregates.add(new Aggregate(Aggregate.Type.TANGLE, "Tangle " + ++tangleCount, subGraph(graph, group)));
      } else {
        for (GraphNode n : group) {
          (orphans && n.getEdges(0).isEmpty() && n.getEdges(1).isEmpty() ? alone : rest).add(n);
        }
      }
    }
    if (clusters) {
      rest = clusters(graph, rest);
    }
    if (!alone.isEmpty()) {
      aggregates.add(new Aggregate(Aggregate.Type.ORPHAN, "Orphans", subGraph(graph, alone)));
    }
    if (!rest.isEmpty()) {
      aggregates.add(new Aggregate(Aggregate.Type.GROUP, node.getName(false), subGraph(graph, rest)));
    }
  }

  /** Adds a group for each cluster of more than one of the nodes; gives the nodes left. */
  private List<GraphNode> clusters(Graph graph, List<GraphNode> nodes) {
    Graph g = subGraph(graph, nodes);
    List<GraphNode> left = new ArrayList<GraphNode>();
    List<Object> seen = new ArrayList<Object>();
    int count = 0;
    for (GraphNode start : g.getNodes()) {
      if (seen.contains(start.element)) {
        continue;
      }
      List<GraphNode> cluster = new ArrayList<GraphNode>();
      cluster.add(start);
      seen.add(start.element);
      for (int i = 0; i < cluster.size(); i++) {
        for (int dir = 0; dir < 2; dir++) {
          for (Edge e : cluster.get(i).getEdges(dir)) {
            GraphNode other = dir == 0 ? e.target : e.source;
            if (!seen.contains(other.element)) {
              seen.add(other.element);
              cluster.add(other);
            }
          }
        }
      }
      if (cluster.size() > 1) {
        aggregates.add(new Aggregate(Aggregate.Type.GROUP, "Cluster " + ++count, subGraph(g, cluster)));
      } else {
        left.add(graph.findNode(start.element));
      }
    }
    return left;
  }

  private static Graph subGraph(Graph graph, List<GraphNode> nodes) {
    Graph g = new Graph();
    for (GraphNode n : nodes) {
      g.addNode(n.element);
    }
    for (GraphNode n : nodes) {
      for (Edge e : n.getEdges(0)) {
        GraphNode to = g.findNode(e.target.element);
        if (to != null) {
          g.findNode(n.element).addEdge(to, e.getType());
        }
      }
    }
    return g;
  }
}
