package com.miretra.foundation.partition;

import com.miretra.foundation.hiView.ChildIterator;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of a partitioning: its items are nodes and nested partitions.
 */
public class Partition {

  final List<PartitionItem> items = new ArrayList<PartitionItem>();

  public boolean hasChildren() {
    return !items.isEmpty();
  }

  /** Iterates over the {@link PartitionItem}s. */
  public ChildIterator childIterator() {
    return new ChildIterator(items);
  }
}
