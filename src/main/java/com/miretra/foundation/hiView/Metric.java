package com.miretra.foundation.hiView;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.analysis.EdgeFinder;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.GraphNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.ToIntFunction;

/**
 * A measure taken on a view node. The metrics known by key are:
 * <ul>
 * <li><code>size</code>: the size of the node (for a Java class, its bytes of code), summed over
 * its subtree;</li>
 * <li><code>classes</code>: the number of included leaves (the project's classes) in its subtree;</li>
 * <li><code>fat</code>: the number of dependencies between its parts: its children, or for a leaf
 * the model nodes it stands for (a class and its members);</li>
 * <li><code>tangle</code>: the number of its parts that lie on a dependency cycle among them;</li>
 * <li><code>dependencies-out</code> and <code>dependencies-in</code>: the number of leaves outside
 * the node that it depends on, and that depend on it.</li>
 * </ul>
 */
public abstract class Metric {

  private static final Map<String, Metric> metrics = new LinkedHashMap<String, Metric>();

  static {
    add("size", "Size", ArchNode::getSize);
    add("classes", "Classes", Metric::leafCount);
    add("fat", "Fat", n -> n.isLeaf() ? edgeCount(n.getPartGraph()) : edgeCount(n.getChildGraph(false)));
    add("tangle", "Tangle", n -> tangled(n.isLeaf() ? n.getPartGraph() : n.getChildGraph(false)));
    add("dependencies-out", "Dependencies out", n -> dependencies(n, 0));
    add("dependencies-in", "Dependencies in", n -> dependencies(n, 1));
  }

  private final String key;

  private final String name;

  protected Metric(String key, String name) {
    this.key = key;
    this.name = name;
  }

  private static void add(String key, String name, ToIntFunction<ArchNode> f) {
    metrics.put(key, new Metric(key, name) {
      @Override
      public Number getValue(ArchNode node) {
        return f.applyAsInt(node);
      }
    });
  }

  /**
   * @throws IllegalArgumentException if there is no metric of the key
   */
  public static Metric getMetric(String key) {
    Metric metric = metrics.get(key);
    if (metric == null) {
      throw new IllegalArgumentException("Unknown metric '" + key + "'");
    }
    return metric;
  }

  /**
   * The metric of the index, in the order of the list above (size is 0).
   *
   * @throws IndexOutOfBoundsException if there is no such metric
   */
  public static Metric getMetric(int index) {
    return new ArrayList<Metric>(metrics.values()).get(index);
  }

  public String getKey() {
    return key;
  }

  public String getName() {
    return name;
  }

  /** Takes the measure on the node; null when it has none there. */
  public abstract Number getValue(ArchNode node);

  @Override
  public String toString() {
    return name;
  }

  private static int leafCount(ArchNode node) {
    if (node.isLeaf()) {
      return node.isIncluded() ? 1 : 0;
    }
    int count = 0;
    for (ArchNode child : node.getChildren()) {
      count += leafCount(child);
    }
    return count;
  }

  private static int edgeCount(Graph g) {
    int count = 0;
    for (GraphNode n : g.getNodes()) {
      count += n.getEdges(0).size();
    }
    return count;
  }

  /**
   * The number of nodes on a cycle: those in strongly connected components of more than one node
   * (Tarjan's algorithm).
   */
  static int tangled(Graph g) {
    int tangled = 0;
    for (List<GraphNode> tangle : EdgeFinder.tangles(g)) {
      tangled += tangle.size();
    }
    return tangled;
  }

  private static int dependencies(ArchNode node, int dir) {
    Set<ArchNode> others = new HashSet<ArchNode>();
    List<ArchNode> stack = new ArrayList<ArchNode>();
    stack.add(node);
    while (!stack.isEmpty()) {
      ArchNode n = stack.remove(stack.size() - 1);
      stack.addAll(n.getChildren());
      for (GraphNode part : n.parts) {
        for (Edge e : part.getEdges(dir)) {
          ArchNode other = node.view.getNode(dir == 0 ? e.target : e.source);
          if (other != null && !other.isDescendantOf(node) && other.isIncluded()) {
            others.add(other);
          }
        }
      }
    }
    return others.size();
  }
}
