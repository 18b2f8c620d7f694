package com.miretra.foundation.hiView;

import com.miretra.foundation.hiView.issues.NodeMeasure;

import java.util.Iterator;

/**
 * Goes through the nodes found with violations, each with their number.
 */
public class ViolationIterator implements Iterator<NodeMeasure> {

  private final Iterator<NodeMeasure> it;

  public ViolationIterator(Iterator<NodeMeasure> it) {
    this.it = it;
  }

  @Override
  public boolean hasNext() {
    return it.hasNext();
  }

  @Override
  public NodeMeasure next() {
    return it.next();
  }
}
