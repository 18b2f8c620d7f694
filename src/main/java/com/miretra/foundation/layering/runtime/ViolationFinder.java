package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.hiView.ArchNode;
import com.miretra.foundation.hiView.HiView;
import com.miretra.foundation.hiView.ViolationIterator;
import com.miretra.foundation.hiView.issues.NodeMeasure;
import com.miretra.foundation.layering.LayerLink;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Finds the cells of a layering whose dependencies go against it: for each such cell, the view
 * node it stands for and the number of its dependencies that do.
 */
public class ViolationFinder {

  private final List<NodeMeasure> found = new ArrayList<NodeMeasure>();

  /**
   * Finds the violations of the rules (the layering's cells) and marks each violating dependency.
   *
   * @param filter kept for callers; every cell is taken
   * @return this finder, holding what it found
   */
  public ViolationFinder find(List<LayerNode> rules, RuntimeLayering layering, Object filter) {
    found.clear();
    HiView view = layering.getHiView();
    for (LayerNode rule : rules) {
      int count = 0;
      for (Iterator<LayerLink> it = rule.getLinks(); it.hasNext(); ) {
        DependencyLink link = (DependencyLink) it.next();
        for (LSRDependency dep : link.getDependencies()) {
          dep.violates(link.getSource(), link.getTarget());
          count++;
        }
      }
      ArchNode node = rule.getArchNode();
      if (node == null && view != null && rule.matcherCount() > 0) {
        node = view.findArchNode(rule.matcherAt(0).getPattern());
      }
      if (count > 0 && node != null) {
        found.add(new NodeMeasure(node, count));
      }
    }
    return this;
  }

  public ViolationIterator iterator() {
    return new ViolationIterator(found.iterator());
  }
}
