package com.miretra.foundation.graph.layering;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.GraphNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A copy of a graph (the same elements and edges) whose nodes are put on levels by a strategy.
 */
public class LayeredGraph extends Graph {

  private final List<Layer> layers = new ArrayList<Layer>();

  public LayeredGraph(Graph graph, LayeringStrategy strategy) {
    for (GraphNode n : graph.getNodes()) {
      addNode(n.element);
    }
    for (GraphNode n : graph.getNodes()) {
      for (Edge e : n.getEdges(0)) {
        for (int w = 0; w < Math.max(1, e.getWeight()); w++) {
          findNode(n.element).addEdge(findNode(e.target.element), e.getType());
        }
      }
    }
    Map<GraphNode, Integer> levels = strategy.levels(this);
    for (GraphNode n : getNodes()) {
      int level = levels.get(n);
      while (layers.size() <= level) {
        layers.add(new Layer(layers.size()));
      }
      layers.get(level).nodes.add(n);
    }
  }

  public int getLayerCount() {
    return layers.size();
  }

  /** The layer of the level given. */
  public Layer getLayer(int level) {
    return layers.get(level);
  }
}
