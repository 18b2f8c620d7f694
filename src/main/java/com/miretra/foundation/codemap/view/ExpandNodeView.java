package com.miretra.foundation.codemap.view;

import com.miretra.foundation.codemap.CodemapGrid;
import com.miretra.foundation.codemap.CodemapLayerBuilder;
import com.miretra.foundation.codemap.CodemapRuntime;
import com.miretra.foundation.hiView.settings.DefaultSettings;
import com.miretra.foundation.layering.Command;
import com.miretra.foundation.layering.runtime.LayerNode;

/**
 * Lays out the children of a codemap node that holds none yet, and shows them.
 */
public class ExpandNodeView implements Command {

  private final CodemapGrid grid;

  private final LayerNode node;

  private final DefaultSettings settings;

  /**
   * @param refresh kept for callers; the links are laid again
   */
  public ExpandNodeView(CodemapGrid grid, LayerNode node, DefaultSettings settings, boolean refresh) {
    this.grid = grid;
    this.node = node;
    this.settings = settings;
  }

  @Override
  public String apply() {
    if (node.getArchNode() == null) {
      return null;
    }
    node.setExpanded(true);
    new CodemapLayerBuilder(settings).populateLayer(node, node.getSubLayering(), node.getArchNode(), 0);
    if (!node.hasChildren()) {
      node.setExpanded(false);
      grid.refresh();
      return null;
    }
    ((CodemapRuntime) grid.getModel()).expandOptions.getNodesToExpand().add(node.getArchNode());
    return "Expanded " + node.getName();
  }
}
