package com.miretra.foundation.partition;

/**
 * What a partitioning groups: tangles (nodes on a dependency cycle) and clusters (nodes connected
 * by dependencies in either direction).
 */
public class PartitionOptions {

  final boolean tangles;

  final boolean clusters;

  public PartitionOptions(boolean tangles, boolean clusters) {
    this.tangles = tangles;
    this.clusters = clusters;
  }
}
