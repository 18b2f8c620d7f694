package com.miretra.foundation.codemap;

import com.miretra.foundation.aggregation.OrphanAggregator;
import com.miretra.foundation.codemap.command.Partitioning;
import com.miretra.foundation.codemap.command.Slicing;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.hiView.ArchNode;
import com.miretra.foundation.hiView.HiNode;
import com.miretra.foundation.hiView.HiView;
import com.miretra.foundation.hiView.builders.GraphBuilders;
import com.miretra.foundation.layering.ElementKey;
import com.miretra.foundation.layering.runtime.RuntimeLayering;
import com.miretra.foundation.layering.runtime.Layer;
import com.miretra.foundation.layering.runtime.LayerNode;
import com.miretra.foundation.layering.LayeringContext;
import com.miretra.foundation.layering.LayeringOptions;
import com.miretra.foundation.layering.runtime.LayeringRuntime;
import com.miretra.foundation.hiView.settings.DefaultSettings;
import com.miretra.foundation.layering.StatusSource;
import com.miretra.foundation.tree.RootGraph;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jdom.Element;

/**
 * Read-only layering runtime for codemaps. It holds the flattened flag, root graph and graph
 * builders that CodemapManager carries across runtimes.
 */
public class CodemapRuntime extends LayeringRuntime {

  public CodemapRuntime(LayeringContext context, boolean sync) {
    super(context);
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

  private GraphBuilders graphBuilders;

  @Override
  public GraphBuilders getGraphBuilders() {
    return graphBuilders;
  }

  public void setGraphBuilders(GraphBuilders graphBuilders) {
    this.graphBuilders = graphBuilders;
  }

  @Override
  public boolean isResourceMap() {
    return false;
  }

  @Override
  protected RuntimeLayering createRootGrid() {
    ensureInitialized();
    return new CodemapGrid(this, this);
  }

  @Override
  protected LayerNode createNode(Layer layer) {
    ensureInitialized();
    return new CellNode(this, this, layer);
  }

  @Override
  protected String getProgressMessage() {
    return "Recalculating levelized structure map";
  }

  @Override
  protected void recalculate(LayeringOptions options) {

    super.recalculate(options);

    // A full relayout runs only for null options or a full rebuild; otherwise only the base
    // recalculation happens.
    if (options == null || options.isFullRebuild())
      relayoutAll(options);
  }

  private CodemapLayerBuilder builder = null;

  private void relayoutAll(LayeringOptions options) {
    if (grids == null || getGridCount() <= 0)
      return;

    for (int i = 0; i < getGridCount(); i++) {
      RuntimeLayering g = getGrid(i);
      layoutGrid(g, options);
    }
  }

  private void layoutGrid(RuntimeLayering node, LayeringOptions options) {

    CodemapGrid grid = (CodemapGrid) node;

    // A new builder per grid reads the view filter from the context at each layout.
    builder = new CodemapLayerBuilder(context);
    HiNode vertex = getHiView().getRoot();
    // A focus node set on the grid overrides the HiView root.
    if (grid.getFocusNode() != null) vertex = grid.getFocusNode();
    HiNode target = builder.prepareRoot(builder, vertex);
    if (target != null) builder.buildLayering(node, target, options);
  }

  @Override
  public Element toElement(int grid, String containerName) {

    return super.toElement(grid, containerName);
  }

  boolean showUnlayered = true;

  public void setShowUnlayered(boolean flag) {
    showUnlayered = flag;
  }

  public RuntimeLayering generateGrid(String containerName, String modelName, LayeringRuntime model, HiView view) {
    try {
      // The lock is held for the whole generation and released in finally, even when building
      // fails.
      view.lockManager.lock(view);
      Element orXml = toElement(0, containerName).getChild("grid");
      RuntimeLayering grid = model.createGrid(false, orXml);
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
      view.lockManager.unlock(view);
    }
  }

  /** The settings of the layout. */
  public DefaultSettings settings = new DefaultSettings();

  /** The view nodes laid out expanded; layouts keep the state of groups. */
  public final LayeringOptions expandOptions = new LayeringOptions(true, true);

  private final Set<Long> focus = new LinkedHashSet<Long>();

  private StatusSource statusSource;

  private boolean busy;

  private boolean grouping;

  private CodemapChoice partition = Partitioning.TYPES[0];

  private CodemapChoice slice = Slicing.TYPES[0];

  private int detailLevel;

  public DefaultSettings getSettings() {
    return settings;
  }

  public void setSettings(DefaultSettings settings) {
    this.settings = settings;
  }

  /** The level of detail (see LevelTable). */
  public void setDetailLevel(int detailLevel) {
    this.detailLevel = detailLevel;
  }

  /**
   * Lays out the view with the settings.
   *
   * @param settings the codemap settings, or anything else to keep those held
   */
  public void update(Object settings, HiView view) {
    if (settings instanceof DefaultSettings) {
      setSettings((DefaultSettings) settings);
    }
    HiView old = getHiView();
    if (old != null && view != null && old != view) {
      // The nodes shown expanded and spotlighted stay so in the new view, found by their keys.
      List<HiNode> expanded = new ArrayList<HiNode>(expandOptions.getNodesToExpand());
      expandOptions.getNodesToExpand().clear();
      for (HiNode node : expanded) {
        ArchNode now = node instanceof ArchNode ? view.getViewNode(((ArchNode) node).getKey()) : null;
        if (now != null) {
          expandOptions.getNodesToExpand().add(now);
        }
      }
      List<Long> spotlighted = new ArrayList<Long>(focus);
      focus.clear();
      for (Long id : spotlighted) {
        ArchNode before = old.findNode(id, true);
        spotlight(before == null ? null : view.getViewNode(before.getKey()), true);
      }
    }
    setHiView(view);
    update();
  }

  /** Lays the view out again, expanding the nodes of the expand options. */
  public void update() {
    busy = true;
    try {
      recalculate(expandOptions);
    } finally {
      busy = false;
    }
    fireChanged();
  }

  /** Lays the view out again when made active. */
  public void activate(boolean active) {
    if (active) {
      update();
    }
  }

  public void rebuild() {
    update();
  }

  /** The progress message while a layout runs, else null. */
  public String getStatusMessage(LayeringOptions options) {
    return busy ? getProgressMessage() : null;
  }

  /** The source of the status that may keep the codemap from being laid out. */
  public void setStatusSource(StatusSource statusSource) {
    this.statusSource = statusSource;
  }

  public boolean isGrouping() {
    return grouping;
  }

  /** "on" or "off". */
  public String getGrouping() {
    return grouping ? "on" : "off";
  }

  /** Turns grouping on or off; a layout with grouping or a partitioning is flattened. */
  public void setGrouping(boolean grouping) {
    this.grouping = grouping;
    setFlattened(grouping || partition.value != 0);
  }

  /**
   * The groups of a flattened layout of the node's graph: orphans and tangles with grouping, and
   * the tangles and clusters the partitioning names.
   */
  public OrphanAggregator aggregate(Graph graph, HiNode node) {
    boolean tangles = grouping || partition.value == 1 || partition.value == 2;
    boolean clusters = partition.value == 1 || partition.value == 3;
    return new OrphanAggregator(graph, node, grouping, tangles, clusters);
  }

  public CodemapChoice getPartition() {
    return partition;
  }

  public void setPartition(CodemapChoice partition) {
    this.partition = partition;
    setFlattened(grouping || partition.value != 0);
  }

  public CodemapChoice getSlice() {
    return slice;
  }

  public void setSlice(CodemapChoice slice) {
    this.slice = slice;
  }

  /** The root grid, which the view commands change. */
  public CodemapGrid getView() {
    return getRootGrid();
  }

  /**
   * Spotlights the node, or takes its spotlight off; a null node spotlighted changes nothing, and a
   * null node taken off takes every spotlight off.
   */
  public void spotlight(ArchNode node, boolean on) {
    if (node == null) {
      if (!on) {
        focus.clear();
      }
    } else if (on) {
      focus.add(node.getId());
    } else {
      focus.remove(node.getId());
    }
  }

  public boolean isFocused(long id) {
    return focus.contains(id);
  }

  /** The ids of the spotlighted nodes. */
  public Long[] getFocusIds() {
    return focus.toArray(new Long[focus.size()]);
  }

  /** The ids of the top nodes of the root grid. */
  public Long[] getRootIds() {
    if (getRootGrid() == null) {
      return new Long[0];
    }
    Set<Long> ids = new LinkedHashSet<Long>();
    for (LayerNode node : getRootGrid().collectNodes(false, false)) {
      ids.add(node.getId());
    }
    return ids.toArray(new Long[ids.size()]);
  }
}
