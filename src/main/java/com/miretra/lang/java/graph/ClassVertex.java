package com.miretra.lang.java.graph;

import com.miretra.foundation.graph.vol.Vertex;
import com.miretra.foundation.graph.vol.VertexFactory;
import com.miretra.lang.java.ClassName;
import com.miretra.util.properties.PropertyMap;

/**
 * The vertex of a class, named by the class's dotted name; a vertex made from properties has no
 * class and is named by them.
 */
public class ClassVertex extends Vertex {

  protected final ClassName className;

  public ClassVertex(VertexFactory factory, ClassName className) {
    super(null);
    this.className = className;
  }

  public ClassVertex(VertexFactory factory, PropertyMap properties) {
    super(properties);
    this.className = null;
  }

  @Override
  public String toString() {
    return className == null ? String.valueOf(properties) : ClassName.NORMALIZER.normalize(className.toString());
  }
}
