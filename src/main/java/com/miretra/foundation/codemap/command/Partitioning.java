package com.miretra.foundation.codemap.command;

import com.miretra.foundation.codemap.CodemapChoice;
import com.miretra.foundation.codemap.CodemapRuntime;
import com.miretra.foundation.layering.Command;
import com.miretra.foundation.restructuring.actions.ActionsManager;

/**
 * Sets the partitioning of a codemap: the nodes of each layering are grouped into the tangles, the
 * clusters or both that it names, and the rest. Nothing is tagged, so the tagged partitionings group
 * nothing.
 */
public class Partitioning implements Command {

  public static final CodemapChoice[] TYPES = {
      new CodemapChoice("none", 0), new CodemapChoice("tangles and clusters", 1), new CodemapChoice("tangles", 2),
      new CodemapChoice("clusters", 3), new CodemapChoice("tagged", 4), new CodemapChoice("tagged and enclosed", 5)};

  private final CodemapRuntime lsm;

  private final int value;

  /**
   * @param model kept for callers
   * @param expandPartitions kept for callers
   * @param unused kept for callers
   * @param value the index of the partitioning in {@link #TYPES}
   */
  public Partitioning(ActionsManager model, CodemapRuntime lsm, boolean expandPartitions, Object unused, int value) {
    this.lsm = lsm;
    this.value = value;
  }

  public boolean hasChanges() {
    return lsm.getPartition().value != value;
  }

  @Override
  public String apply() {
    lsm.setPartition(TYPES[value]);
    lsm.update();
    return "Partitioning " + TYPES[value].getName();
  }
}
