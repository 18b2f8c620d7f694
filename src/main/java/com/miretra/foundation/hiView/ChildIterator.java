package com.miretra.foundation.hiView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Iterates over the children of a node as they stand when it is made.
 */
public class ChildIterator implements Iterator<Object> {

  private final Iterator<?> it;

  public ChildIterator(List<?> children) {
    this.it = new ArrayList<Object>(children).iterator();
  }

  @Override
  public boolean hasNext() {
    return it.hasNext();
  }

  @Override
  public Object next() {
    return it.next();
  }
}
