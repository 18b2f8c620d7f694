package com.miretra.foundation.partition;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.GraphNode;
import com.miretra.foundation.graph.layering.LayeringStrategy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Groups the nodes of a reduced graph: with clusters, the nodes connected by dependencies (either
 * way) make a partition; with tangles, the nodes of each dependency cycle make a partition (inside
 * their cluster). A group of one node is no partition: the node is an item of the partition above.
 */
public class Partitioning {

  private final Partition root = new Partition();

  public Partitioning(ReducedGraph graph, PartitionOptions options) {
    Map<GraphNode, List<GraphNode>> tangleOf = new HashMap<GraphNode, List<GraphNode>>();
    if (options.tangles) {
      for (List<GraphNode> component : LayeringStrategy.components(graph.getGraph())) {
        if (component.size() > 1) {
          Collections.reverse(component);
          for (GraphNode n : component) {
            tangleOf.put(n, component);
          }
        }
      }
    }
    List<GraphNode> nodes = new ArrayList<GraphNode>(graph.getGraph().getNodes());
    if (options.clusters) {
      Set<GraphNode> seen = new HashSet<GraphNode>();
      for (GraphNode n : nodes) {
        if (seen.add(n)) {
          List<GraphNode> cluster = cluster(n, seen);
          if (cluster.size() > 1) {
            Partition p = new Partition();
            fill(p, cluster, tangleOf);
            root.items.add(new PartitionItem(p));
          } else {
            fill(root, cluster, tangleOf);
          }
        }
      }
    } else {
      fill(root, nodes, tangleOf);
    }
  }

  /** The nodes connected with the given one, in graph order. */
  private static List<GraphNode> cluster(GraphNode start, Set<GraphNode> seen) {
    Set<GraphNode> cluster = new LinkedHashSet<GraphNode>();
    List<GraphNode> todo = new ArrayList<GraphNode>();
    todo.add(start);
    cluster.add(start);
    while (!todo.isEmpty()) {
      GraphNode n = todo.remove(todo.size() - 1);
      for (int dir = 0; dir < 2; dir++) {
        for (Edge e : n.getEdges(dir)) {
          GraphNode other = dir == 0 ? e.target : e.source;
          if (cluster.add(other)) {
            seen.add(other);
            todo.add(other);
          }
        }
      }
    }
    return new ArrayList<GraphNode>(cluster);
  }

  /** Adds the nodes to the partition, each tangle once as a nested partition. */
  private static void fill(Partition p, List<GraphNode> nodes, Map<GraphNode, List<GraphNode>> tangleOf) {
    Set<List<GraphNode>> done = new HashSet<List<GraphNode>>();
    for (GraphNode n : nodes) {
      List<GraphNode> tangle = tangleOf.get(n);
      if (tangle == null) {
        p.items.add(new PartitionItem(n));
      } else if (done.add(tangle)) {
        Partition sub = new Partition();
        for (GraphNode m : tangle) {
          sub.items.add(new PartitionItem(m));
        }
        p.items.add(new PartitionItem(sub));
      }
    }
  }

  /** The partition holding all the others. */
  public Partition getRoot() {
    return root;
  }
}
