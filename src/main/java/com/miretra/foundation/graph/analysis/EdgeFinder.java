package com.miretra.foundation.graph.analysis;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.GraphNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Finds the cycles of a graph: its strongly connected components (Tarjan's algorithm) and the
 * feedback edges whose removal leaves it without cycles.
 */
public class EdgeFinder {

  private static final EdgeFinder instance = new EdgeFinder();

  public static EdgeFinder getInstance() {
    return instance;
  }

  /**
   * The feedback edges: in each component of more than one node, the edges to a node reached
   * earlier in a depth-first walk. None when the graph has no cycle.
   */
  public Edge[] findEdges(Graph g) {
    Tarjan t = new Tarjan(g);
    List<Edge> found = new ArrayList<Edge>();
    for (GraphNode n : g.getNodes()) {
      for (Edge e : n.getEdges(0)) {
        int c = t.component.get(n);
        if (e.target != n && c == t.component.get(e.target) && t.size.get(c) > 1
            && t.index.get(e.target) < t.index.get(n)) {
          found.add(e);
        }
      }
    }
    return found.toArray(new Edge[found.size()]);
  }

  /** The component of each node; nodes on one cycle share one, numbered in reverse dependency order. */
  public static Map<GraphNode, Integer> components(Graph g) {
    return new Tarjan(g).component;
  }

  /** The cycles of a graph: the components of more than one node, each in the graph's node order. */
  public static List<List<GraphNode>> tangles(Graph g) {
    Tarjan t = new Tarjan(g);
    Map<Integer, List<GraphNode>> byComponent = new java.util.TreeMap<Integer, List<GraphNode>>();
    for (GraphNode n : g.getNodes()) {
      int c = t.component.get(n);
      if (t.size.get(c) > 1) {
        byComponent.computeIfAbsent(c, k -> new ArrayList<GraphNode>()).add(n);
      }
    }
    return new ArrayList<List<GraphNode>>(byComponent.values());
  }

  private static class Tarjan {
    final Map<GraphNode, Integer> index = new HashMap<GraphNode, Integer>();
    final Map<GraphNode, Integer> component = new HashMap<GraphNode, Integer>();
    final Map<Integer, Integer> size = new HashMap<Integer, Integer>();
    private final Map<GraphNode, Integer> low = new HashMap<GraphNode, Integer>();
    private final List<GraphNode> stack = new ArrayList<GraphNode>();
    private final Set<GraphNode> onStack = new HashSet<GraphNode>();

    Tarjan(Graph g) {
      for (GraphNode n : g.getNodes()) {
        if (!index.containsKey(n)) {
          visit(n);
        }
      }
    }

    private void visit(GraphNode n) {
      index.put(n, index.size());
      low.put(n, index.get(n));
      stack.add(n);
      onStack.add(n);
      for (Edge e : n.getEdges(0)) {
        if (!index.containsKey(e.target)) {
          visit(e.target);
          low.put(n, Math.min(low.get(n), low.get(e.target)));
        } else if (onStack.contains(e.target)) {
          low.put(n, Math.min(low.get(n), index.get(e.target)));
        }
      }
      if (low.get(n).equals(index.get(n))) {
        int c = size.size();
        int count = 0;
        GraphNode m;
        do {
          m = stack.remove(stack.size() - 1);
          onStack.remove(m);
          component.put(m, c);
          count++;
        } while (m != n);
        size.put(c, count);
      }
    }
  }
}
