package com.miretra.foundation.graph.vol;

/**
 * A directed edge of a {@link VertexGraph}.
 */
public interface VertexEdge {

  Vertex getSourceVertex();

  Vertex getTargetVertex();
}
