package com.miretra.foundation.codemap.command;

import com.miretra.foundation.codemap.CodemapGrid;
import com.miretra.foundation.hiView.ArchNode;
import com.miretra.foundation.layering.LayeringOptions;

/**
 * Marks a node at the other end of a focused node's dependencies to show, expanded when its
 * dependencies are to be shown.
 */
public class ExposeNode extends ExpandNode {

  public ExposeNode(ArchNode node, CodemapGrid view, boolean expandPartitions, boolean exposeDependencies,
      LayeringOptions options, boolean refresh) {
    super(node, view, expandPartitions, exposeDependencies, options, refresh);
  }
}
