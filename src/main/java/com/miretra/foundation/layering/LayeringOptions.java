package com.miretra.foundation.layering;

import com.miretra.foundation.hiView.HiNode;

import java.util.ArrayList;

/**
 * How a layering is laid out again: in full or not, keeping the state of its nodes or not, and
 * the nodes to show expanded.
 */
public class LayeringOptions {

  private final boolean fullRebuild;

  private final boolean preservingState;

  private final ArrayList<HiNode> additionalExpansions = new ArrayList<HiNode>();

  private final ArrayList<HiNode> nodesToExpand = new ArrayList<HiNode>();

  public LayeringOptions(boolean fullRebuild, boolean preservingState) {
    this.fullRebuild = fullRebuild;
    this.preservingState = preservingState;
  }

  public boolean isFullRebuild() {
    return fullRebuild;
  }

  public boolean isPreservingState() {
    return preservingState;
  }

  /** Nodes whose orphans are shown besides those shown before. */
  public ArrayList<HiNode> getAdditionalExpansions() {
    return additionalExpansions;
  }

  /** Nodes laid out expanded. */
  public ArrayList<HiNode> getNodesToExpand() {
    return nodesToExpand;
  }
}
