package com.miretra.foundation.codemap.command;

import com.miretra.foundation.codemap.CodemapRuntime;
import com.miretra.foundation.layering.Command;
import com.miretra.foundation.restructuring.actions.ActionsManager;

/**
 * Turns the grouping of a codemap on or off: with it, the nodes of each layering are grouped into
 * their tangles, their orphans and the rest.
 */
public class Grouping implements Command {

  private final CodemapRuntime lsm;

  private final boolean on;

  /**
   * @param model kept for callers
   * @param expandPartitions kept for callers
   * @param unused kept for callers
   */
  public Grouping(ActionsManager model, CodemapRuntime lsm, boolean expandPartitions, Object unused, boolean on) {
    this.lsm = lsm;
    this.on = on;
  }

  public boolean hasChanges() {
    return lsm.isGrouping() != on;
  }

  @Override
  public String apply() {
    lsm.setGrouping(on);
    lsm.update();
    return "Grouping " + lsm.getGrouping();
  }
}
