package com.miretra.foundation.metrics;

import com.miretra.foundation.hiView.Metric;
import com.miretra.foundation.hiView.Scope;

/**
 * A metric taken on the nodes of a scope, with the value above which a node counts as excessive.
 */
public class ThresholdEntry {

  private final Metric metric;

  private final int threshold;

  private final Scope scope;

  public ThresholdEntry(Metric metric, int threshold, Scope scope) {
    this.metric = metric;
    this.threshold = threshold;
    this.scope = scope;
  }

  public Metric getMetric() {
    return metric;
  }

  public int getThreshold() {
    return threshold;
  }

  public Scope getScope() {
    return scope;
  }
}
