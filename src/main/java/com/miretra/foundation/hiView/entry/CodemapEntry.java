package com.miretra.foundation.hiView.entry;

import com.miretra.foundation.hiView.ArchNode;
import com.miretra.foundation.hiView.NodePair;
import com.miretra.foundation.hiView.issues.NdEntry;

/**
 * A dependency a codemap shows: the node it is filed under, the pair of nodes it joins and the
 * length of its path through the hierarchy.
 */
public class CodemapEntry extends NdEntry {

  public CodemapEntry(ArchNode node, NodePair pair, int distance) {
    super(node, pair, distance);
  }
}
