package com.miretra.foundation.metrics;

import com.miretra.foundation.hiView.dependencies.WeightedDependency;

import java.util.ArrayList;
import java.util.List;

/**
 * What a calculation over a view found: the nodes too fat and the tangled ones, each with its
 * value, and the share of the nodes each makes.
 */
public class MetricsResult {

  /** The nodes over a fat threshold. */
  public final List<WeightedDependency> complexItems = new ArrayList<WeightedDependency>();

  /** The nodes over a tangle threshold. */
  public final List<WeightedDependency> tangles = new ArrayList<WeightedDependency>();

  float complexity;

  float tanglicity;

  /** The percentage of the nodes a fat threshold takes that are over it. */
  public float getComplexity() {
    return complexity;
  }

  /** The percentage of the nodes a tangle threshold takes that are over it. */
  public float getTanglicity() {
    return tanglicity;
  }
}
