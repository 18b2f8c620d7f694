/*
 * Holds a graph's vertices and edges in the order they were added, and lets callers read them only
 * through unmodifiable views.
 */
package com.miretra.foundation.graph.vol;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The vertices and edges a {@link VertexFactory} builds.
 */
public class VertexGraph {

  private final List<Vertex> vertices = new ArrayList<Vertex>();

  private final List<VertexEdge> edges = new ArrayList<VertexEdge>();

  public void addVertex(Vertex vertex) {
    vertices.add(vertex);
  }

  public void addEdge(VertexEdge edge) {
    edges.add(edge);
  }

  public List<Vertex> getVertices() {
    // The view is live, so vertices added after this call appear in a list already returned;
    // adding a vertex twice keeps both entries.
    return Collections.unmodifiableList(vertices);
  }

  public List<VertexEdge> getEdges() {
    return Collections.unmodifiableList(edges);
  }
}
