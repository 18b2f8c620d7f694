package com.miretra.foundation.metrics;

import com.miretra.foundation.hiView.Metric;

/**
 * A metric with the value above which a node counts as excessive.
 */
public class MetricThreshold {

  private final Metric metric;

  private final double threshold;

  public MetricThreshold(Metric metric, double threshold) {
    this.metric = metric;
    this.threshold = threshold;
  }

  public Metric getMetric() {
    return metric;
  }
}
