package com.miretra.foundation.layering;

/**
 * Where a node sits: the layering and the index of its layer there.
 */
public class Placement {

  private final Layering layering;

  private final int index;

  public Placement(Layering layering, int index) {
    this.layering = layering;
    this.index = index;
  }

  public Layering getLayering() {
    return layering;
  }

  public int getLayerIndex() {
    return index;
  }

  /** See {@link #getLayering()}. */
  public Layering getContainer() {
    return layering;
  }

  /** See {@link #getLayerIndex()}. */
  public int getIndex() {
    return index;
  }
}
