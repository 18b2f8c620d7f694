package com.miretra.foundation.graph.vol;

import com.miretra.util.properties.PropertyMap;

/**
 * A vertex of a {@link VertexGraph}, named by its string form.
 */
public abstract class Vertex {

  /** The properties the vertex was made from, or null. */
  protected final PropertyMap properties;

  protected Vertex(PropertyMap properties) {
    this.properties = properties;
  }

  /** The name under which a user finds the vertex: its string form. */
  public String getNavigatableName() {
    return toString();
  }
}
