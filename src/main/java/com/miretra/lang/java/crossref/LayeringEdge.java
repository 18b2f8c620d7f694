/*
 * A dependency edge between two vertices that also serves as a layering dependency. Source and
 * target are the edge's vertices, the weight is always 1, and a violated flag is set by violates
 * and reset by clearViolation, whatever arguments violates receives. getEdge returns null and
 * toElement throws, so this edge has no graph edge or XML element form.
 */
package com.miretra.lang.java.crossref;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.vol.DefaultEdge;
import com.miretra.foundation.graph.vol.Vertex;
import com.miretra.foundation.layering.runtime.LSRDependency;
import com.miretra.util.properties.PropertyMap;

import org.jdom.Element;

public class LayeringEdge extends DefaultEdge implements LSRDependency {

  private boolean violated = false;
  
  public LayeringEdge(Vertex vertex1, Vertex vertex2) {
    super(vertex1, vertex2);
  }

  public LayeringEdge(Vertex vertex1, Vertex vertex2, PropertyMap properties) {
    super(vertex1, vertex2, properties);
  }

  public Edge getEdge() {
    return null;
  }

  public Object getSource() {
    return getSourceVertex();
  }

  public String getNavigatableSourceName() {
    return getSourceVertex().getNavigatableName();
  }

  public Object getTarget() {
    return getTargetVertex();
  }

  public String getNavigatableTargetName() {
    return getTargetVertex().getNavigatableName();
  }

  public int getWeight() {
    return 1;
  }
  
  public boolean isViolated() {
    return violated;
  }
  
  public void clearViolation() {
    violated = false;
  }
  
  public void violates(Object from, Object to) {
    violated = true;
  }
  
  public Element toElement() {
    throw new RuntimeException("toElement() in TCGEdge not supported ...");
  }
}
