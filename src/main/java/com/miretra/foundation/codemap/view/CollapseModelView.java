package com.miretra.foundation.codemap.view;

import com.miretra.foundation.codemap.CodemapRuntime;
import com.miretra.foundation.layering.Command;
import com.miretra.foundation.layering.Layering;

/**
 * Collapses every node of a codemap: nothing is laid out expanded any more.
 */
public class CollapseModelView implements Command {

  private final Layering grid;

  public CollapseModelView(Layering grid) {
    this.grid = grid;
  }

  @Override
  public String apply() {
    CodemapRuntime runtime = (CodemapRuntime) grid.getModel();
    runtime.expandOptions.getNodesToExpand().clear();
    runtime.update();
    return "Collapsed the model";
  }
}
