package com.miretra.foundation.codemap.view;

import com.miretra.foundation.codemap.CodemapGrid;
import com.miretra.foundation.codemap.CodemapRuntime;
import com.miretra.foundation.layering.Command;
import com.miretra.foundation.layering.runtime.LayerNode;

/**
 * Shows the children a codemap node already holds.
 */
public class ExpandModelView implements Command {

  private final LayerNode node;

  /**
   * @param refresh kept for callers; the links are laid again
   */
  public ExpandModelView(LayerNode node, boolean refresh) {
    this.node = node;
  }

  @Override
  public String apply() {
    CodemapGrid grid = (CodemapGrid) node.getGrid();
    node.setExpanded(true);
    if (node.getArchNode() != null) {
      ((CodemapRuntime) grid.getModel()).expandOptions.getNodesToExpand().add(node.getArchNode());
    }
    grid.refresh();
    return "Expanded " + node.getName();
  }
}
