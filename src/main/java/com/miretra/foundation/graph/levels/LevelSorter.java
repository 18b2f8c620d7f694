package com.miretra.foundation.graph.levels;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.GraphNode;
import com.miretra.foundation.graph.analysis.EdgeFinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Puts the nodes of a graph into levels, top first: each node lies above every node it uses, the
 * nodes of a cycle share a level, and the nodes that use nothing lie at the bottom.
 */
public class LevelSorter {

  private final List<Level> levels = new ArrayList<Level>();

  /**
   * @param policy the policy; the standard one is the only one
   */
  public LevelSorter(Graph graph, SortPolicy policy) {
    Map<GraphNode, Integer> component = EdgeFinder.components(graph);
    Map<Integer, Integer> height = new HashMap<Integer, Integer>();
    // Components are numbered so that a component's successors come before it.
    int count = component.isEmpty() ? 0 : 1 + maxValue(component);
    List<List<GraphNode>> members = new ArrayList<List<GraphNode>>();
    for (int c = 0; c < count; c++) {
      members.add(new ArrayList<GraphNode>());
    }
    for (GraphNode n : graph.getNodes()) {
      members.get(component.get(n)).add(n);
    }
    int top = 0;
    for (int c = 0; c < count; c++) {
      int h = 0;
      for (GraphNode n : members.get(c)) {
        for (Edge e : n.getEdges(0)) {
          int d = component.get(e.target);
          if (d != c) {
            h = Math.max(h, height.get(d) + 1);
          }
        }
      }
      height.put(c, h);
      top = Math.max(top, h);
    }
    for (int i = 0; i <= top && count > 0; i++) {
      levels.add(new Level());
    }
    for (GraphNode n : graph.getNodes()) {
      levels.get(top - height.get(component.get(n))).add(n.element);
    }
  }

  private static int maxValue(Map<GraphNode, Integer> map) {
    int max = 0;
    for (int v : map.values()) {
      max = Math.max(max, v);
    }
    return max;
  }

  public int getLevelCount() {
    return levels.size();
  }

  public Level getLevel(int index) {
    return levels.get(index);
  }
}
