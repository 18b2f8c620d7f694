package com.miretra.foundation.hiView.report;

import com.miretra.foundation.hiView.ArchNode;

/**
 * A view node found too fat or tangled, with its measure.
 */
public class NodeIssue {

  public final ArchNode node;

  public final int count;

  public NodeIssue(ArchNode node, int count) {
    this.node = node;
    this.count = count;
  }
}
