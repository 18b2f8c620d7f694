package com.miretra.foundation.metrics;

import java.util.ArrayList;
import java.util.List;

/**
 * The metrics of a view configuration: an ordered list of {@link ThresholdEntry}s.
 */
public class MetricSet {

  private final List<ThresholdEntry> entries;

  public MetricSet(List<ThresholdEntry> entries) {
    this.entries = new ArrayList<ThresholdEntry>(entries);
  }

  public int size() {
    return entries.size();
  }

  public ThresholdEntry get(int i) {
    return entries.get(i);
  }
}
