package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.layering.LayerLink;
import com.miretra.foundation.layering.Layering;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * One layer of a layering: a row of nodes.
 */
public class Layer {

  final Layering container;

  private final List<LayerNode> nodes = new ArrayList<LayerNode>();

  private int width;

  public Layer(Layering container) {
    this.container = container;
  }

  public Layering getContainer() {
    return container;
  }

  /** The index of this layer in its layering, 0 at the top. */
  public int getIndex() {
    for (int i = 0; i < container.layerCount(); i++) {
      if (container.layerAt(i) == this) {
        return i;
      }
    }
    return -1;
  }

  public int nodeCount() {
    return nodes.size();
  }

  public LayerNode nodeAt(int index) {
    return nodes.get(index);
  }

  public LayerNode getNode(int index) {
    return nodeAt(index);
  }

  /** Adds a new node of the layering's kind at the end of the row. */
  public LayerNode addNode() {
    LayerNode node = container.nodeFor(this);
    node.layer = this;
    nodes.add(node);
    return node;
  }

  /** Puts a node made for another layout at the index (at the end when past it). */
  public void insertNode(int index, LayerNode node) {
    node.layer = this;
    nodes.add(Math.min(index, nodes.size()), node);
  }

  /** The width set for the layer, else its number of nodes. */
  public int getWidth() {
    return width > 0 ? width : nodes.size();
  }

  public void setWidth(int width) {
    this.width = width;
  }

  /** The cost of the links from the layer's nodes and the nodes inside them. */
  public int getTotalCost() {
    int total = 0;
    for (DependencyLink link : links()) {
      total += link.getCost();
    }
    return total;
  }

  /** The dependencies that go against the layering, from the layer's nodes and those inside. */
  public List<LSRDependency> getDependencies() {
    List<LSRDependency> deps = new ArrayList<LSRDependency>();
    for (DependencyLink link : links()) {
      deps.addAll(link.getDependencies());
    }
    return deps;
  }

  /** The number of links in the allowed direction from the layer's nodes and those inside. */
  public int getSyntheticCount() {
    int count = 0;
    for (DependencyLink link : links()) {
      if (link.isSynthetic()) {
        count++;
      }
    }
    return count;
  }

  private List<DependencyLink> links() {
    List<DependencyLink> links = new ArrayList<DependencyLink>();
    for (LayerNode node : nodes) {
      List<LayerNode> all = node.getSubLayering().collectNodes(true, false);
      all.add(0, node);
      for (LayerNode n : all) {
        for (Iterator<LayerLink> it = n.getLinks(); it.hasNext(); ) {
          links.add((DependencyLink) it.next());
        }
      }
    }
    return links;
  }

  /** Drops the links and state of the nodes, keeping the nodes. */
  public void reset() {
    for (LayerNode node : nodes) {
      node.resetState();
    }
  }
}
