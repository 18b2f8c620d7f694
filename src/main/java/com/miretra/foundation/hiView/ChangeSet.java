package com.miretra.foundation.hiView;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.GraphNode;
import com.miretra.foundation.layering.runtime.LSRDependency;
import com.miretra.foundation.layering.runtime.ViewDependency;
import com.miretra.foundation.xb.BuildDelta;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * The changes of a view against the view built before it (its baseline): the leaves and the
 * dependencies between leaves that came and went, by qualified name.
 */
public class ChangeSet {

  private final HiView view;

  private final Set<String> newItems = new LinkedHashSet<String>();

  private final BuildDelta delta = new BuildDelta();

  private final Map<NodePair, Integer> newDependencies = new LinkedHashMap<NodePair, Integer>();

  private boolean compared;

  ChangeSet(HiView view) {
    this.view = view;
  }

  /** Compares the view with the one built before it, in the place of any comparison before. */
  public void setBaseline(HiView previous) {
    compared = true;
    newItems.clear();
    newDependencies.clear();
    delta.addedItems.clear();
    delta.removedItems.clear();
    delta.addedDependencies.clear();
    delta.removedDependencies.clear();
    Set<String> before = leaves(previous);
    Set<String> now = leaves(view);
    for (String name : now) {
      if (!before.contains(name)) {
        newItems.add(name);
        delta.addedItems.add(name);
      }
    }
    for (String name : before) {
      if (!now.contains(name)) {
        delta.removedItems.add(name);
      }
    }
    Map<String, LSRDependency> depsBefore = dependencies(previous);
    Map<String, LSRDependency> depsNow = dependencies(view);
    for (Map.Entry<String, LSRDependency> dep : depsNow.entrySet()) {
      if (!depsBefore.containsKey(dep.getKey())) {
        delta.addedDependencies.add(dep.getKey());
        ArchNode[] ends = {(ArchNode) dep.getValue().getSource(), (ArchNode) dep.getValue().getTarget()};
        newDependencies.put(new NodePair(ends), dep.getValue().getWeight());
      }
    }
    for (String dep : depsBefore.keySet()) {
      if (!depsNow.containsKey(dep)) {
        delta.removedDependencies.add(dep);
      }
    }
  }

  /** Whether the view differs from its baseline. */
  public boolean hasLocalChanges() {
    return !delta.addedItems.isEmpty() || !delta.removedItems.isEmpty()
        || !delta.addedDependencies.isEmpty() || !delta.removedDependencies.isEmpty();
  }

  public ChangeSet getChangeSet() {
    return this;
  }

  public BuildDelta getDelta() {
    return delta;
  }

  /** Whether the node is a leaf the baseline did not have; false with no baseline. */
  public boolean isNew(ArchNode node) {
    return compared && newItems.contains(node.getFullName(false));
  }

  /** The dependencies between leaves the baseline did not have, with their weights. */
  public Map<NodePair, Integer> getNewDependencies() {
    return newDependencies;
  }

  private static Set<String> leaves(HiView view) {
    Set<String> names = new LinkedHashSet<String>();
    for (ArchNode node : view.nodesById.values()) {
      if (node.isLeaf() && node.isIncluded()) {
        names.add(node.getFullName(false));
      }
    }
    return names;
  }

  private static Map<String, LSRDependency> dependencies(HiView view) {
    Map<String, LSRDependency> deps = new LinkedHashMap<String, LSRDependency>();
    for (LSRDependency dep : ViewDependency.collect(view)) {
      deps.put(dep.getNavigatableSourceName() + " -> " + dep.getNavigatableTargetName(), dep);
    }
    return deps;
  }
}
