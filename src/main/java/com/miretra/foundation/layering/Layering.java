package com.miretra.foundation.layering;

import com.miretra.foundation.hiView.ArchEdgeStore;
import com.miretra.foundation.hiView.ArchNode;
import com.miretra.foundation.hiView.HiView;
import com.miretra.foundation.hiView.ViewFilter;
import com.miretra.foundation.hiView.builders.GraphBuilders;
import com.miretra.foundation.layering.runtime.Layer;
import com.miretra.foundation.layering.runtime.LayerNode;
import com.miretra.foundation.layering.runtime.LayeringRuntime;
import com.miretra.foundation.layering.runtime.LinkAction;
import com.miretra.foundation.layering.runtime.RuntimeLayering;
import com.miretra.foundation.tree.RootGraph;
import com.miretra.logging.HeadwayLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.json.Json;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObjectBuilder;

import org.jdom.Element;

/**
 * Layers of nodes, top first: a layering diagram, the layers inside a node or a codemap grid. A
 * dependency from a node to one in a lower layer of the same layering follows the layering; one to
 * the same or a higher layer goes against it. As a context, a layering passes on what its own
 * context says.
 */
public class Layering implements LayeringContext {

  protected final List<Layer> layers = new ArrayList<Layer>();

  /** The grids of a runtime (the root grid first); null until one is made. */
  protected List<RuntimeLayering> grids;

  protected LayeringContext context;

  protected boolean editable = true;

  protected boolean synchronous;

  /** Whether a dependency may only go to the layer right below. */
  protected boolean adjacentLayersOnly;

  private final List<LayeringListener> listeners = new ArrayList<LayeringListener>();

  private String name;

  private boolean strict = true;

  private Object source;

  private long id;

  private HiView view;

  private LayerNode root;

  public Layering(LayeringContext context) {
    this.context = context;
  }

  public LayeringContext getContext() {
    return context;
  }

  /*
   * Layers
   ********************************************************/

  public int layerCount() {
    return layers.size();
  }

  public Layer layerAt(int index) {
    return layers.get(index);
  }

  public int getLayerCount() {
    return layerCount();
  }

  public Layer getLayer(int index) {
    return layerAt(index);
  }

  /** Adds an empty layer at the bottom. */
  public Layer addLayer() {
    Layer layer = new Layer(this);
    layers.add(layer);
    return layer;
  }

  /** Drops every layer and its nodes. */
  public void reset() {
    layers.clear();
  }

  /*
   * Nodes
   ********************************************************/

  /** The node above the top nodes, which holds no layers of its own. */
  public Layering getRoot() {
    if (root == null) {
      root = new LayerNode(this, null);
    }
    return root;
  }

  /** The node whose layers these are, or null at the top. */
  public LayerNode getOwner() {
    return null;
  }

  /** The layering this one lies in, or null at the top. */
  protected Layering getParentLayering() {
    return getOwner();
  }

  /**
   * The nodes of the layers, top layer first.
   *
   * @param deep whether the nodes inside nodes are taken too, each after its parent
   * @param expandedOnly whether only the insides of expanded nodes are taken
   */
  public List<LayerNode> collectNodes(boolean deep, boolean expandedOnly) {
    List<LayerNode> nodes = new ArrayList<LayerNode>();
    for (Layer layer : layers) {
      for (int i = 0; i < layer.nodeCount(); i++) {
        LayerNode node = layer.nodeAt(i);
        nodes.add(node);
        if (deep && (!expandedOnly || node.isExpanded())) {
          nodes.addAll(node.getSubLayering().collectNodes(true, expandedOnly));
        }
      }
    }
    return nodes;
  }

  /** Every node, those inside nodes too. */
  public List<LayerNode> getNodes() {
    return collectNodes(true, false);
  }

  /**
   * @param deep whether the nodes inside nodes are taken too
   */
  public List<LayerNode> getNodes(boolean deep) {
    return collectNodes(deep, false);
  }

  /**
   * The nodes of the layers themselves.
   *
   * @param expandedOnly kept for callers; the nodes of the layers are given either way
   */
  public List<LayerNode> collectChildren(boolean expandedOnly) {
    return collectNodes(false, false);
  }

  /** The number of nodes in the layers themselves. */
  public int getNodeCount() {
    int count = 0;
    for (Layer layer : layers) {
      count += layer.nodeCount();
    }
    return count;
  }

  public boolean hasSubGraph() {
    return getNodeCount() > 0;
  }

  /** The links of every node. */
  public Iterator<LayerLink> dependencyIterator() {
    List<LayerLink> links = new ArrayList<LayerLink>();
    for (LayerNode node : getNodes()) {
      for (Iterator<LayerLink> it = node.getLinks(); it.hasNext(); ) {
        links.add(it.next());
      }
    }
    return links.iterator();
  }

  /** Makes a node for a layer of this layering; the grid's kind of node. */
  public final LayerNode nodeFor(Layer layer) {
    return createNode(layer);
  }

  protected LayerNode createNode(Layer layer) {
    RuntimeLayering grid = getGrid();
    if (grid != null && grid != this) {
      return grid.nodeFor(layer);
    }
    return new LayerNode(this, layer);
  }

  /*
   * Grids and model
   ********************************************************/

  /** The grid this layering is part of, or null. */
  public RuntimeLayering getGrid() {
    Layering parent = getParentLayering();
    return parent == null ? null : parent.getGrid();
  }

  public RuntimeLayering getGrid(int index) {
    return grids.get(index);
  }

  public int getGridCount() {
    return grids == null ? 0 : grids.size();
  }

  /**
   * Adds a grid to this runtime.
   *
   * @param root kept for callers; every grid is made as a root grid
   * @param xml the diagram the grid comes from, or null; its cells are laid out again from the view
   */
  public RuntimeLayering createGrid(boolean root, Element xml) {
    ensureInitialized();
    RuntimeLayering grid = createRootGrid();
    grids.add(grid);
    return grid;
  }

  protected RuntimeLayering createRootGrid() {
    return new RuntimeLayering(this);
  }

  /** The runtime that holds the settings of the layout. */
  public Layering getModel() {
    RuntimeLayering grid = getGrid();
    return grid == null || grid == this ? this : grid.getModel();
  }

  public void ensureInitialized() {
    if (grids == null) {
      grids = new ArrayList<RuntimeLayering>();
    }
  }

  /** The view laid out, from the runtime when not set here. */
  public HiView getHiView() {
    if (view == null && getModel() != this) {
      return getModel().getHiView();
    }
    return view;
  }

  public void setHiView(HiView view) {
    this.view = view;
  }

  public boolean isResourceMap() {
    return false;
  }

  public boolean isFlattened() {
    return false;
  }

  public RootGraph getRootGraph() {
    return null;
  }

  public GraphBuilders getGraphBuilders() {
    return null;
  }

  /*
   * Description
   ********************************************************/

  public long getId() {
    return id;
  }

  public void setId(long id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public void setLabel(String name) {
    this.name = name;
  }

  public void setStrict(boolean strict) {
    this.strict = strict;
  }

  public Object getSource() {
    return source;
  }

  public void setSource(Object source) {
    this.source = source;
  }

  /*
   * Layout
   ********************************************************/

  /** Lays the layering out again. */
  protected void recalculate(LayeringOptions options) {
    HeadwayLogger.info(getProgressMessage());
  }

  protected String getProgressMessage() {
    return "Recalculating layering";
  }

  public void addListener(LayeringListener listener) {
    listeners.add(listener);
  }

  protected void fireChanged() {
    for (LayeringListener listener : listeners) {
      listener.layeringChanged(this);
    }
  }

  /*
   * Export
   ********************************************************/

  /**
   * The layering as XML: its name and a grid of layers.
   *
   * @param depth passed to the nodes
   */
  public Element toXml(int depth) {
    return toElement(this, depth, getName());
  }

  /**
   * The grid of the index (this layering when it has no grids) as XML under a container of the
   * name.
   */
  public Element toElement(int grid, String containerName) {
    return toElement(getGridCount() > grid ? getGrid(grid) : this, 0, containerName);
  }

  private static Element toElement(Layering layering, int depth, String name) {
    Element out = new Element("layering");
    if (name != null) {
      out.setAttribute("name", name);
    }
    Element grid = new Element("grid");
    out.addContent(grid);
    for (Layer layer : layering.layers) {
      Element row = new Element("layer");
      grid.addContent(row);
      for (int i = 0; i < layer.nodeCount(); i++) {
        row.addContent(layer.nodeAt(i).toXml(depth));
      }
    }
    return out;
  }

  /**
   * Adds the layers' nodes as "children" and, from the grid, the links between visible nodes.
   */
  public void addJson(JsonObjectBuilder builder) {
    addChildrenJson(builder);
    if (getGrid() instanceof LayeringRuntime) {
      ((LayeringRuntime) getGrid()).toJson(new ArchEdgeStore(), builder);
    }
  }

  /** Adds the layers' nodes as "children": one entry per layer with the nodes' JSON. */
  public void addChildrenJson(JsonObjectBuilder builder) {
    JsonArrayBuilder rows = Json.createArrayBuilder();
    for (int l = 0; l < layers.size(); l++) {
      JsonArrayBuilder nodes = Json.createArrayBuilder();
      for (int i = 0; i < layers.get(l).nodeCount(); i++) {
        JsonObjectBuilder node = Json.createObjectBuilder();
        layers.get(l).nodeAt(i).addJson(node);
        nodes.add(node);
      }
      rows.add(Json.createObjectBuilder().add("layer", l).add("children", nodes));
    }
    builder.add("children", rows);
  }

  /*
   * Context
   ********************************************************/

  private LayeringContext outer() {
    return context == null || context == this ? new LayeringContext() { } : context;
  }

  @Override
  public ViewFilter getViewFilter() {
    return outer().getController().getViewFilter();
  }

  @Override
  public boolean isUnrestricted() {
    return outer().isUnrestricted();
  }

  @Override
  public boolean allowsSynthetics() {
    return outer().allowsSynthetics();
  }

  @Override
  public void schedule(LinkAction action) {
    outer().schedule(action);
  }

  @Override
  public LayerNode resolve(ArchNode node, Placement where) {
    return outer().resolve(node, where);
  }

  @Override
  public int layeringCount() {
    return outer().layeringCount();
  }

  @Override
  public Layering layeringAt(int index) {
    return outer().layeringAt(index);
  }
}
