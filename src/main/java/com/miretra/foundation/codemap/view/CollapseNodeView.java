package com.miretra.foundation.codemap.view;

import com.miretra.foundation.codemap.CodemapGrid;
import com.miretra.foundation.codemap.CodemapRuntime;
import com.miretra.foundation.hiView.ArchNode;
import com.miretra.foundation.layering.Command;
import com.miretra.foundation.layering.runtime.LayerNode;

/**
 * Collapses one node of a codemap, and the nodes inside it.
 */
public class CollapseNodeView implements Command {

  private final LayerNode node;

  /**
   * @param refresh kept for callers; the links are laid again
   */
  public CollapseNodeView(LayerNode node, boolean refresh) {
    this.node = node;
  }

  @Override
  public String apply() {
    CodemapGrid grid = (CodemapGrid) node.getGrid();
    node.collapse();
    for (LayerNode n : node.getSubLayering().getNodes()) {
      n.setExpanded(false);
    }
    ArchNode target = node.getArchNode();
    if (target != null) {
      ((CodemapRuntime) grid.getModel()).expandOptions.getNodesToExpand().removeIf(n -> n instanceof ArchNode && ((ArchNode) n).isDescendantOf(target));
    }
    grid.refresh();
    return "Collapsed " + node.getName();
  }
}
