package com.miretra.foundation.graph.vol;

import com.miretra.util.properties.PropertyMap;

/**
 * Builds a {@link VertexGraph}, making its vertices and edges through hooks a subclass may replace.
 */
public interface VertexFactory {

  VertexGraph buildWithCache(IRefreshMonitor monitor);

  Vertex newRootVertex(PropertyMap properties);

  VertexEdge newEdge(Vertex vertex1, Vertex vertex2);

  VertexEdge newEdgeWithMap(Vertex vertex1, Vertex vertex2, PropertyMap properties);
}
