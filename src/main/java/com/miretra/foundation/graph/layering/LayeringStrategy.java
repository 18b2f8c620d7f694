package com.miretra.foundation.graph.layering;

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
 * How the nodes of a graph are put on levels. The default strategy puts a node one level above the
 * highest node it depends on, nodes that depend on nothing on level 0, and the nodes of a tangle
 * (a dependency cycle) together on one level.
 */
public class LayeringStrategy {

  private static final LayeringStrategy DEFAULT = new LayeringStrategy();

  public static LayeringStrategy getDefault() {
    return DEFAULT;
  }

  /**
   * The level of each node of the graph.
   */
  public Map<GraphNode, Integer> levels(Graph g) {
    Map<GraphNode, Integer> levels = new HashMap<GraphNode, Integer>();
    for (List<GraphNode> component : components(g)) {
      int level = 0;
      for (GraphNode n : component) {
        for (Edge e : n.getEdges(0)) {
          Integer below = levels.get(e.target);
          if (below != null) {
            level = Math.max(level, below + 1);
          }
        }
      }
      for (GraphNode n : component) {
        levels.put(n, level);
      }
    }
    return levels;
  }

  /**
   * The strongly connected components of the graph (Tarjan's algorithm), each listed after the
   * components it depends on.
   */
  public static List<List<GraphNode>> components(Graph g) {
    List<List<GraphNode>> components = new ArrayList<List<GraphNode>>();
    Map<GraphNode, Integer> index = new HashMap<GraphNode, Integer>();
    Map<GraphNode, Integer> low = new HashMap<GraphNode, Integer>();
    List<GraphNode> stack = new ArrayList<GraphNode>();
    Set<GraphNode> onStack = new HashSet<GraphNode>();
    for (GraphNode n : g.getNodes()) {
      if (!index.containsKey(n)) {
        visit(n, index, low, stack, onStack, components);
      }
    }
    return components;
  }

  private static void visit(GraphNode n, Map<GraphNode, Integer> index, Map<GraphNode, Integer> low,
      List<GraphNode> stack, Set<GraphNode> onStack, List<List<GraphNode>> components) {
    index.put(n, index.size());
    low.put(n, index.get(n));
    stack.add(n);
    onStack.add(n);
    for (Edge e : n.getEdges(0)) {
      if (!index.containsKey(e.target)) {
        visit(e.target, index, low, stack, onStack, components);
        low.put(n, Math.min(low.get(n), low.get(e.target)));
      } else if (onStack.contains(e.target)) {
        low.put(n, Math.min(low.get(n), index.get(e.target)));
      }
    }
    if (low.get(n).equals(index.get(n))) {
      List<GraphNode> component = new ArrayList<GraphNode>();
      GraphNode m;
      do {
        m = stack.remove(stack.size() - 1);
        onStack.remove(m);
        component.add(m);
      } while (m != n);
      components.add(component);
    }
  }
}
