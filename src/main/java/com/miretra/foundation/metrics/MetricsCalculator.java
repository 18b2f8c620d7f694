package com.miretra.foundation.metrics;

import com.miretra.foundation.hiView.ArchNode;
import com.miretra.foundation.hiView.HiView;
import com.miretra.foundation.hiView.MetricValue;
import com.miretra.foundation.hiView.dependencies.WeightedDependency;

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

  private boolean detailed;

  /** Whether {@link #calculate(HiView, StringBuffer, boolean)} writes a line per node found. */
  public void setDetailed(boolean detailed) {
    this.detailed = detailed;
  }

  /**
   * Finds the nodes of the view (that belong to the project) over the thresholds of the fat and
   * tangle metrics of the set.
   *
   * @param out where the nodes found are written when detailed
   * @param recursive whether the whole view is taken rather than the root's children
   */
  public MetricsResult calculate(HiView view, StringBuffer out, boolean recursive) {
    MetricsResult result = new MetricsResult();
    int[] taken = new int[2];
    int[] over = new int[2];
    for (ArchNode node : view.nodesById.values()) {
      if (node == view.getRoot() || !node.isIncluded() || (!recursive && node.getParent() != view.getRoot())) {
        continue;
      }
      for (int i = 0; i < metrics.size(); i++) {
        ThresholdEntry entry = metrics.get(i);
        String key = entry.getMetric().getKey();
        int kind = "fat".equals(key) ? 0 : "tangle".equals(key) ? 1 : -1;
        if (kind < 0 || !entry.getScope().includes(node)) {
          continue;
        }
        taken[kind]++;
        Number value = entry.getMetric().getValue(node);
        if (value != null && value.doubleValue() > entry.getThreshold()) {
          over[kind]++;
          (kind == 0 ? result.complexItems : result.tangles).add(new WeightedDependency(node, value.intValue()));
          if (detailed) {
            out.append(node.getFullName(false)).append(": ").append(key).append(' ').append(value).append('\n');
          }
        }
      }
    }
    result.complexity = taken[0] == 0 ? 0 : 100f * over[0] / taken[0];
    result.tanglicity = taken[1] == 0 ? 0 : 100f * over[1] / taken[1];
    return result;
  }
}
