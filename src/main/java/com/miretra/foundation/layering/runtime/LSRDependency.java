package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.graph.Edge;

import org.jdom.Element;

/**
 * A dependency a layering checks: from a source to a target, with the edge it comes from and its
 * weight.
 */
public interface LSRDependency {

  Object getSource();

  Object getTarget();

  /** The graph edge, or null. */
  Edge getEdge();

  int getWeight();

  String getNavigatableSourceName();

  String getNavigatableTargetName();

  Element toElement();

  boolean isViolated();

  void clearViolation();

  /** Marks the dependency as going against the layering from one node to the other. */
  void violates(Object from, Object to);
}
