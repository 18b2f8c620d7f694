package com.miretra.foundation.codemap;

import com.miretra.foundation.hiView.ArchNode;
import com.miretra.foundation.hiView.HiNode;
import com.miretra.foundation.hiView.HiView;
import com.miretra.foundation.layering.Layering;
import com.miretra.foundation.layering.LayeringContext;
import com.miretra.foundation.layering.runtime.LSRDependency;
import com.miretra.foundation.layering.runtime.Layer;
import com.miretra.foundation.layering.runtime.LayerNode;
import com.miretra.foundation.layering.runtime.LayeringRuntime;
import com.miretra.foundation.layering.runtime.RuntimeView;
import com.miretra.foundation.layering.runtime.ViewDependency;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.json.JsonObjectBuilder;

/**
 * The grid of a codemap: the layers of view nodes its runtime lays out, the map from view nodes to
 * their layer nodes and the links between the nodes shown.
 */
public class CodemapGrid extends LayeringRuntime implements RuntimeView {

  private final CodemapRuntime owner;

  private final Map<Object, LayerNode> nodeMap = new HashMap<Object, LayerNode>();

  private HiNode focusNode;

  public CodemapGrid(CodemapRuntime owner, LayeringContext context) {
    super(context);
    this.owner = owner;
    this.model = owner;
  }

  /** The node laid out in the place of the view's root, or null. */
  public HiNode getFocusNode() {
    return focusNode;
  }

  public void setFocusNode(HiNode focusNode) {
    this.focusNode = focusNode;
  }

  /** The layer node of each view node laid out. */
  public Map<Object, LayerNode> getNodeMap() {
    return nodeMap;
  }

  public RuntimeView getModelView() {
    return this;
  }

  @Override
  public void removeNode(long id) {
    for (Iterator<LayerNode> it = nodeMap.values().iterator(); it.hasNext(); ) {
      if (it.next().getId() == id) {
        it.remove();
      }
    }
  }

  @Override
  protected LayerNode createNode(Layer layer) {
    return owner.nodeFor(layer);
  }

  /**
   * Lays the view's dependencies on the nodes shown again, then refreshes the nodes that ask. The
   * view nodes take the expansion of the nodes shown.
   */
  public void refresh() {
    reset(true);
    HiView view = owner.getHiView();
    if (view != null) {
      for (ArchNode node : view.nodesById.values()) {
        node.setExpanded(node == view.getRoot());
      }
      for (LayerNode node : collectNodes(true, true)) {
        if (node.getArchNode() != null) {
          node.getArchNode().setExpanded(node.isExpanded());
        }
      }
      for (LSRDependency dep : ViewDependency.collect(view)) {
        addDependency(dep);
      }
    }
    for (LayerNode node : collectNodes(true, true)) {
      node.refreshIfNeeded();
    }
  }

  /** Adds the key of the view (the kind of its nodes) and the number of nodes shown. */
  public void addKeyJson(String key, JsonObjectBuilder builder) {
    builder.add("key", String.valueOf(key));
    builder.add("nodeCount", collectNodes(true, true).size());
  }

  @Override
  public Layering getModel() {
    return owner;
  }
}
