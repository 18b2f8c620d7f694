package com.miretra.foundation.layering;

import com.miretra.foundation.codemap.NodeKeys;
import com.miretra.foundation.hiView.HiNode;
import com.miretra.foundation.layering.runtime.CarrierRuntime;
import com.miretra.foundation.layering.runtime.Layer;
import com.miretra.foundation.layering.runtime.LayerNode;
import com.miretra.foundation.layering.runtime.RuntimeLayering;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/**
 * Fills the layers of a layering from view nodes: the root grid from the chosen containers, and
 * each node's layers from its view node.
 */
public class LayeringBuilder {

  protected final LayeringContext context;

  /** The view nodes the root grid is made from, or null. */
  protected List<HiNode> containers;

  /** How the containers are laid out; passed to {@link #populateLayer}. */
  protected int containerMode;

  private HiNode rootNode;

  private boolean forceExpansion;

  private CarrierRuntime carrier;

  public LayeringBuilder(LayeringContext context) {
    this.context = context;
  }

  /** Makes the node the one container the root grid is made from. */
  public void setRoot(HiNode root) {
    containers = new ArrayList<HiNode>();
    containers.add(root);
  }

  /**
   * Makes the root grid of the runtime from the diagram.
   *
   * @param xml the diagram, or null to lay out the containers
   */
  public RuntimeLayering build(Layering runtime, Element xml) {
    return buildFromElement(runtime, xml);
  }

  public RuntimeLayering buildFromElement(Layering layering, Element grid) {
    return layering.createGrid(true, grid);
  }

  protected boolean isEligible(HiNode node) {
    return node != null;
  }

  /** Sets up the builder for a layout from the node, and gives the node to lay out. */
  public HiNode prepareRoot(LayeringBuilder builder, HiNode root) {
    builder.setRootNode(root);
    return builder.isCancelled() ? null : root;
  }

  /** Fills the layering with the layers of the view node's children. */
  public void populateLayer(LayerNode parentNode, Layering layer, HiNode node, int action) {
  }

  /** Puts each container in one layer as an expanded node laid out from it. */
  public void populateFromContainers(Layering root, List<HiNode> containers, int action) {
    Layer layer = root.addLayer();
    for (HiNode container : containers) {
      LayerNode node = layer.addNode();
      node.setElement(NodeKeys.keyOf(container), container);
      node.setName(container.getName(false));
      node.setExpanded(true);
      populateLayer(node, node.getSubLayering(), container, action);
    }
  }

  public void setRootNode(HiNode rootNode) {
    this.rootNode = rootNode;
  }

  /** Whether containers are laid out expanded even when they were not. */
  public void setForceExpansion(boolean forceExpansion) {
    this.forceExpansion = forceExpansion;
  }

  /** Whether the layout was given up; a plain builder never gives up. */
  public boolean isCancelled() {
    return false;
  }

  /** Makes the builder lay out from the carrier's layering. */
  public void attachRuntime(LayeringBuilder builder, CarrierRuntime carrier) {
    builder.carrier = carrier;
  }

  /**
   * Copies the carrier's layers into the layering of the node: one node of the same name for each
   * of the carrier's nodes, down to the depth.
   */
  public void layerChildren(LayerNode node, Layering model, CarrierRuntime carrier, int depth) {
    copyLayers(carrier == null ? this.carrier.getLayering() : carrier.getLayering(), model, depth);
  }

  private static void copyLayers(Layering from, Layering to, int depth) {
    to.reset();
    for (int l = 0; l < from.layerCount(); l++) {
      Layer row = to.addLayer();
      for (int i = 0; i < from.layerAt(l).nodeCount(); i++) {
        LayerNode source = from.layerAt(l).nodeAt(i);
        LayerNode copy = row.addNode();
        copy.setName(source.getName());
        if (depth > 1) {
          copyLayers(source.getSubLayering(), copy.getSubLayering(), depth - 1);
        }
      }
    }
  }
}
