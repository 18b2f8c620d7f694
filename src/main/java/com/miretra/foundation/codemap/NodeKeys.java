package com.miretra.foundation.codemap;

import com.miretra.foundation.hiView.HiNode;

/**
 * The keys under which codemap nodes are found again after a layout.
 */
public final class NodeKeys {

  private NodeKeys() {
  }

  /** The key of a view node: its qualified name. */
  public static String keyOf(HiNode node) {
    return node.getName(true);
  }
}
