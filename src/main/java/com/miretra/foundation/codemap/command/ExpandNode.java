package com.miretra.foundation.codemap.command;

import com.miretra.foundation.codemap.CodemapGrid;
import com.miretra.foundation.hiView.ArchNode;
import com.miretra.foundation.layering.Command;
import com.miretra.foundation.layering.LayeringOptions;

/**
 * Marks a view node to show at the next layout of a codemap: its parents are laid out expanded,
 * and the node too when asked.
 */
public class ExpandNode implements Command {

  private final ArchNode node;

  private final boolean expandTarget;

  private final LayeringOptions options;

  /**
   * @param view kept for callers; the options are those of its runtime
   * @param expandPartitions kept for callers
   * @param expandTarget whether the node is expanded too
   * @param refresh kept for callers; the caller lays the codemap out
   */
  public ExpandNode(ArchNode node, CodemapGrid view, boolean expandPartitions, boolean expandTarget,
      LayeringOptions options, boolean refresh) {
    this.node = node;
    this.expandTarget = expandTarget;
    this.options = options;
  }

  @Override
  public String apply() {
    for (ArchNode n = expandTarget ? node : node.getParent(); n != null; n = n.getParent()) {
      if (!options.getNodesToExpand().contains(n)) {
        options.getNodesToExpand().add(n);
      }
    }
    return "Exposed " + node.getFullName(false);
  }
}
