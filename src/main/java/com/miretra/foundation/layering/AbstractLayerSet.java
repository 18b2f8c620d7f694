/*
 * The layers inside one layer node, which is passed to the Layering base and also kept here as the
 * owner.
 */
package com.miretra.foundation.layering;

import com.miretra.foundation.layering.runtime.LayerNode;

/**
 * The layers inside a node.
 */
public abstract class AbstractLayerSet extends Layering {

  private final LayerNode container;

  protected AbstractLayerSet(LayerNode container) {
    super(container);
    this.container = container;
  }

  @Override
  public LayerNode getOwner() {
    return container;
  }
}
