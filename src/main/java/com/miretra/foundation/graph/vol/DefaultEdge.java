package com.miretra.foundation.graph.vol;

import com.miretra.util.properties.PropertyMap;

/**
 * An edge from one vertex to another, with the properties it was made from.
 */
public class DefaultEdge implements VertexEdge {

  private final Vertex source;

  private final Vertex target;

  /** The properties the edge was made from, or null. */
  protected final PropertyMap properties;

  public DefaultEdge(Vertex source, Vertex target) {
    this(source, target, null);
  }

  public DefaultEdge(Vertex source, Vertex target, PropertyMap properties) {
    this.source = source;
    this.target = target;
    this.properties = properties;
  }

  @Override
  public Vertex getSourceVertex() {
    return source;
  }

  @Override
  public Vertex getTargetVertex() {
    return target;
  }
}
