package com.miretra.foundation.codemap.view;

import com.miretra.foundation.codemap.CodemapRuntime;
import com.miretra.foundation.restructuring.actions.ActionsManager;

/**
 * Makes the view model of a codemap anew: the runtime lays out the view its manager holds.
 */
public class ViewModelGenerator {

  private final ActionsManager manager;

  private final CodemapRuntime runtime;

  /**
   * @param flattened kept for callers
   * @param preserve kept for callers
   * @param unused kept for callers
   */
  public ViewModelGenerator(ActionsManager manager, CodemapRuntime runtime, boolean flattened, boolean preserve,
      Object unused) {
    this.manager = manager;
    this.runtime = runtime;
  }

  public void generate() {
    if (runtime.getRootGrid() == null) {
      runtime.createGrid(true, null);
    }
    runtime.update(null, manager.getHiView());
  }
}
