package com.miretra.foundation.codemap.view;

import com.miretra.foundation.codemap.CodemapGrid;
import com.miretra.foundation.codemap.CodemapRuntime;
import com.miretra.foundation.codemap.command.ExpandNode;
import com.miretra.foundation.hiView.ArchNode;
import com.miretra.foundation.hiView.settings.DefaultSettings;
import com.miretra.foundation.layering.Command;

/**
 * Makes a view node the focus of a codemap: its parents are expanded so it shows, and it alone is
 * spotlighted.
 */
public class FocusNodeView implements Command {

  private final ArchNode node;

  private final CodemapGrid grid;

  private final boolean expandPartitions;

  private final boolean expandTarget;

  /**
   * @param settings kept for callers
   * @param refresh kept for callers; the codemap is laid out again
   */
  public FocusNodeView(ArchNode node, CodemapGrid grid, boolean expandPartitions, boolean expandTarget,
      DefaultSettings settings, boolean refresh) {
    this.node = node;
    this.grid = grid;
    this.expandPartitions = expandPartitions;
    this.expandTarget = expandTarget;
  }

  @Override
  public String apply() {
    CodemapRuntime runtime = (CodemapRuntime) grid.getModel();
    new ExpandNode(node, grid, expandPartitions, expandTarget, runtime.expandOptions, false).apply();
    runtime.update();
    runtime.spotlight((ArchNode) null, false);
    runtime.spotlight(node, true);
    return "Focused " + node.getFullName(false);
  }
}
