package com.miretra.foundation.hiView.dependencies;

import com.miretra.foundation.hiView.NodePair;
import com.miretra.foundation.hiView.issues.NdEntry;

/**
 * A dependency between two leaves of a view that its baseline did not have, with its weight.
 */
public class DeltaDependency extends NdEntry {

  public DeltaDependency(NodePair pair, int weight) {
    super(pair.get((byte) 0), pair, weight);
  }
}
