package com.miretra.foundation.relation;

import com.miretra.foundation.hiView.ArchNode;
import com.miretra.foundation.layering.runtime.LSRDependency;
import com.miretra.foundation.layering.runtime.ViewDependency;

import java.util.ArrayList;
import java.util.List;

/**
 * The dependencies from one view node to another, between the leaves under them; a null end
 * stands for any node.
 */
public class Relationship {

  private final ArchNode[] ends;

  /**
   * @param leaves kept for callers; the dependencies are taken between leaves
   */
  public Relationship(ArchNode from, ArchNode to, boolean leaves) {
    this.ends = new ArchNode[] {from, to};
  }

  /** The end of the side, 0 for the source and 1 for the target; null for any node. */
  public ArchNode getEnd(byte side) {
    return ends[side];
  }

  /** The leaves on the side (0 the sources, 1 the targets) of the dependencies, each once. */
  public List<ArchNode> getNodes(byte side) {
    ArchNode known = ends[0] != null ? ends[0] : ends[1];
    List<ArchNode> nodes = new ArrayList<ArchNode>();
    if (known == null) {
      return nodes;
    }
    for (LSRDependency dep : ViewDependency.collect(known.getView())) {
      ArchNode source = (ArchNode) dep.getSource();
      ArchNode target = (ArchNode) dep.getTarget();
      if ((ends[0] == null || source.isDescendantOf(ends[0])) && (ends[1] == null || target.isDescendantOf(ends[1]))) {
        ArchNode node = side == 0 ? source : target;
        if (!nodes.contains(node)) {
          nodes.add(node);
        }
      }
    }
    return nodes;
  }

  @Override
  public String toString() {
    return ends[0] + " -> " + ends[1];
  }
}
