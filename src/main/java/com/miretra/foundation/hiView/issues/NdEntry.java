package com.miretra.foundation.hiView.issues;

import com.miretra.foundation.hiView.ArchNode;
import com.miretra.foundation.hiView.NodePair;

/**
 * A new dependency: the node it comes from, the pair of nodes it joins and its weight.
 */
public class NdEntry {

  public ArchNode node;

  public NodePair pair;

  public int measure;

  public NdEntry(ArchNode node, NodePair pair, int measure) {
    this.node = node;
    this.pair = pair;
    this.measure = measure;
  }
}
