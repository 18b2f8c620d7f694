package com.miretra.foundation.metrics;

import com.miretra.foundation.hiView.ArchNode;
import com.miretra.foundation.hiView.Metric;

import java.util.List;

/**
 * A metric made of threshold entries: on a node, the sum of how far each entry's metric lies above
 * its threshold, over the entries whose scope takes the node; null when none does.
 */
public class CompositeMetric extends Metric {

  private final MetricSet entries;

  public CompositeMetric(String name, List<ThresholdEntry> entries) {
    super(name, name);
    this.entries = new MetricSet(entries);
  }

  /** The threshold entries the metric is made of. */
  public MetricSet getEntries() {
    return entries;
  }

  @Override
  public Number getValue(ArchNode node) {
    Double excess = null;
    for (int i = 0; i < entries.size(); i++) {
      ThresholdEntry entry = entries.get(i);
      if (entry.getScope().includes(node)) {
        Number value = entry.getMetric().getValue(node);
        double over = value == null ? 0 : Math.max(0, value.doubleValue() - entry.getThreshold());
        excess = (excess == null ? 0 : excess) + over;
      }
    }
    return excess;
  }
}
