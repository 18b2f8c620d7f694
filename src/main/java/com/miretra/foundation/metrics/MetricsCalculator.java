package com.miretra.foundation.metrics;

import com.miretra.foundation.hiView.ArchNode;
import com.miretra.foundation.hiView.MetricValue;

/**
 * Calculates the metrics of a set on the nodes of a view and stores the values on the nodes: each
 * entry's metric on the nodes its scope takes.
 */
public class MetricsCalculator {

  private final MetricSet metrics;

  /** Values below this are not kept. */
  private final double minimum;

  public MetricsCalculator(MetricSet metrics, double minimum) {
    this.metrics = metrics;
    this.minimum = minimum;
  }

  /**
   * Calculates the metrics on the node.
   *
   * @param recursive true to calculate on its whole subtree too
   * @param clear true to drop the values calculated before
   */
  public void calculate(ArchNode node, boolean recursive, boolean clear) {
    if (clear) {
      node.clearMetricValues();
    }
    for (int i = 0; i < metrics.size(); i++) {
      ThresholdEntry entry = metrics.get(i);
      if (entry.getScope().includes(node) && node.getMetricValue(entry.getMetric()) == null) {
        Number value = entry.getMetric().getValue(node);
        if (value != null && value.doubleValue() >= minimum) {
          node.setMetricValue(new MetricValue(entry.getMetric(), value));
        }
      }
    }
    if (recursive) {
      for (ArchNode child : node.getChildren()) {
        calculate(child, true, clear);
      }
    }
  }
}
