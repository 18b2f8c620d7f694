package com.miretra.foundation.hiView;

/**
 * The value of one metric on one node.
 */
public class MetricValue {

  private final Metric metric;

  private final Number value;

  public MetricValue(Metric metric, Number value) {
    this.metric = metric;
    this.value = value;
  }

  public Metric getMetric() {
    return metric;
  }

  /** The value, or null when the metric has none for the node. */
  public Number getValue() {
    return value;
  }
}
