/*
 * Turns a view's record of new dependencies into a list, one DeltaDependency per node pair with
 * its integer value, in the map's iteration order.
 */
package com.miretra.foundation.codemap;

import com.miretra.foundation.hiView.HiView;
import com.miretra.foundation.hiView.NodePair;
import com.miretra.foundation.hiView.dependencies.DeltaDependency;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The dependencies a view has that the view built before it had not.
 */
public final class DeltaDependencies {

  private DeltaDependencies() {
  }

  public static List<DeltaDependency> compute(HiView view) {
    // Each call builds a fresh list, and an empty map gives an empty list.
    List<DeltaDependency> deps = new ArrayList<DeltaDependency>();
    for (Map.Entry<NodePair, Integer> dep : view.changes.getNewDependencies().entrySet()) {
      deps.add(new DeltaDependency(dep.getKey(), dep.getValue()));
    }
    return deps;
  }
}
