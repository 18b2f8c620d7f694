/*
 * Walks a fixed list of view nodes in list order by passing each call to the list's own iterator.
 */
package com.miretra.foundation.hiView;

import java.util.Iterator;
import java.util.List;

/**
 * Iterates over a fixed list of view nodes.
 */
public class NodeIterator implements Iterator<ArchNode> {

  private final Iterator<ArchNode> it;

  NodeIterator(List<ArchNode> nodes) {
    this.it = nodes.iterator();
  }

  @Override
  public boolean hasNext() {
    return it.hasNext();
  }

  @Override
  public ArchNode next() {
    // Past the end this throws NoSuchElementException, as the list's iterator does.
    return it.next();
  }
}
