package com.miretra.foundation.hiView.issues;

import com.miretra.foundation.hiView.ArchNode;

/**
 * A view node with a measure found on it (violations, fat, tangle).
 */
public class NodeMeasure {

  public ArchNode node;

  public int measure;

  public NodeMeasure(ArchNode node, int measure) {
    this.node = node;
    this.measure = measure;
  }
}
