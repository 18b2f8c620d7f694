package com.miretra.foundation.codemap;

import com.miretra.foundation.hiView.HiNode;
import com.miretra.foundation.hiView.HiView;
import com.miretra.foundation.hiView.builders.GraphBuilders;
import com.miretra.foundation.layering.ElementKey;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.runtime.Layer;
import com.miretra.foundation.layering.runtime.LayerNode;
import com.miretra.foundation.layering.LayeringContext;
import com.miretra.foundation.layering.LayeringOptions;
import com.miretra.foundation.layering.runtime.LayeringRuntime;
import com.miretra.foundation.layering.runtime.RuntimeLayer;
import com.miretra.foundation.layering.runtime.RuntimeLayering;
import com.miretra.foundation.tree.RootGraph;

import org.jdom.Element;

/**
 * Read-only layering runtime for codemaps. It holds the flattened flag, root graph and graph
 * builders that CodemapManager carries across runtimes.
 */
public class CodemapRuntime extends LayeringRuntime {

  public CodemapRuntime(LayeringContext _layering, boolean sync) {
    super(_layering);
    editable = false;
    synchronous = sync;
  }

  /**
   * Gets the rootGrid attribute of the Model object
   *
   * @return The rootGrid value
   */
  public CodemapGrid getRootGrid() {
    // Grid 0 is the root grid; null when there are no grids.
    if (getGridCount() > 0)
      return (CodemapGrid) getGrid(0);
    return null;
  }

  private boolean flattened;

  @Override
  public boolean isFlattened() {
    return flattened;
  }

  public void setFlattened(boolean f) {
    flattened = f;
  }

  private RootGraph rootGraph;

  @Override
  public RootGraph getRootGraph() {
    return rootGraph;
  }

  public void setRootGraph(RootGraph root) {
    rootGraph = root;
  }

  private GraphBuilders colourScheme;

  @Override
  public GraphBuilders getGraphBuilders() {
    return colourScheme;
  }

  public void setColourScheme(GraphBuilders colourScheme) {
    this.colourScheme = colourScheme;
  }

  @Override
  public boolean isResourceMap() {
    return false;
  }

  @Override
  protected Grid createRootGrid() {
    ensureInitialized();
    return new CodemapGrid(this, this);
  }

  @Override
  protected LayerNode createNode(Layer parentBranch) {
    ensureInitialized();
    return new CodemapNode(this, this, (RuntimeLayer) parentBranch);
  }

  @Override
  protected String getProgressMessage() {
    return "Recalculating levelized structure map";
  }

  @Override
  protected void recalculate(LayeringOptions carrier) {

    super.recalculate(carrier);

    // A full relayout runs only for null options or a full rebuild; otherwise only the base
    // recalculation happens.
    if (carrier == null || carrier.isFullRebuild())
      relayoutAll(carrier);
  }

  private CodemapLayerBuilder builder = null;

  private void relayoutAll(LayeringOptions carrier) {
    if (grids == null || getGridCount() <= 0)
      return;

    for (int i = 0; i < getGridCount(); i++) {
      RuntimeLayering g = getGrid(i);
      layoutGrid(g, carrier);
    }
  }

  private void layoutGrid(RuntimeLayering node, LayeringOptions carrier) {

    CodemapGrid grid = (CodemapGrid) node;

    // A new builder per grid reads the view filter from the context at each layout.
    builder = new CodemapLayerBuilder(context);
    HiNode vertex = getHiView().getRoot();
    // A focus node set on the grid overrides the HiView root.
    if (grid.getFocusNode() != null) vertex = grid.getFocusNode();
    HiNode target = builder.prepareRoot(builder, vertex);
    if (target != null) builder.buildLayering(node, target, carrier);
  }

  @Override
  public Element toElement(int grid, String containerName) {

    Element level = super.toElement(grid, containerName);
    return level;
  }

  boolean showUnlayered = true;

  public void setShowUnlayered(boolean flag) {
    showUnlayered = flag;
  }

  public Grid generateGrid(String aXml, String modelName, LayeringRuntime model, HiView p) {
    try {
      // The lock is held for the whole generation and released in finally, even when building
      // fails.
      p.lockManager.lock(p);
      Element orXml = toElement(0, aXml).getChild("grid");
      Grid grid = model.createGrid(false, orXml);
      grid.setSource(model.getSource());
      grid.setDescription("Generated from LSM \"" + modelName + "\"");
      // A grid with no layers is disabled.
      if (grid.getLayers().size() == 0)
        grid.setEnabled(false); // empty map
      StringBuffer unlayeredKey = new StringBuffer();
      grid.setUnlayeredKey(new ElementKey(unlayeredKey.toString()));
      grid.setShowConflicts(true);
      return grid;
    } finally {
      p.lockManager.unlock(p);
    }
  }
}
