package com.miretra.foundation.layering.runtime;

/**
 * Makes a resolved layer node stand for its base: the base node, or the whole layering.
 */
public class LinkAction {

  private final LayerNode node;

  private final Object base;

  /**
   * @param unused kept for callers
   */
  public LinkAction(LayerNode node, Object base, Object unused) {
    this.node = node;
    this.base = base;
  }

  public boolean isApplicable() {
    return base != null && base != node;
  }

  public void execute() {
    node.addRepresentative(base);
  }
}
