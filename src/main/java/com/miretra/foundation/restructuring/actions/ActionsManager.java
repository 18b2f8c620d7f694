package com.miretra.foundation.restructuring.actions;

import com.miretra.foundation.hiView.HiView;
import com.miretra.foundation.hiView.Metric;
import com.miretra.foundation.hiView.Scope;
import com.miretra.foundation.issues.IssuesManager;
import com.miretra.foundation.metrics.MetricSet;
import com.miretra.foundation.metrics.MetricsCalculator;
import com.miretra.foundation.metrics.ThresholdEntry;

import java.util.Arrays;

/**
 * Holds the view a codemap and its actions work on, with the project's restructuring actions and
 * the calculator of its fat and tangle metrics (the thresholds of conf/xs.xml). A new view is
 * compared with the one held before it.
 */
public class ActionsManager {

  private final DefaultActionsModel actionsModel;

  private final MetricsCalculator metricsCalculator = new MetricsCalculator(new MetricSet(Arrays.asList(
      new ThresholdEntry(Metric.getMetric("fat"), 120, Scope.getScope("any")),
      new ThresholdEntry(Metric.getMetric("tangle"), 0, Scope.getScope("package")))), 0.0);

  private HiView view;

  /**
   * @param actionsModel the project's restructuring actions
   * @param actionsContext kept for callers
   * @param shared kept for callers
   */
  public ActionsManager(DefaultActionsModel actionsModel, Object actionsContext, boolean shared) {
    this.actionsModel = actionsModel;
  }

  /** Holds the view, comparing it with the one held before. */
  public void setView(HiView view) {
    if (this.view != null && view != null && view != this.view) {
      view.changes.setBaseline(this.view);
    }
    this.view = view;
  }

  /** See {@link #setView(HiView)}. */
  public void setHiView(HiView view) {
    setView(view);
  }

  public HiView getHiView() {
    return view;
  }

  /** See {@link #getHiView()}. */
  public HiView getGraphView() {
    return view;
  }

  /** See {@link #getHiView()}. */
  public HiView getHierarchy() {
    return view;
  }

  public DefaultActionsModel getModel() {
    return actionsModel;
  }

  /** Whether a set of restructuring actions is active. */
  public boolean hasActiveSet() {
    return actionsModel != null;
  }

  public MetricsCalculator getMetricsCalculator() {
    return metricsCalculator;
  }

  public IssuesManager getIssuesManager() {
    return new IssuesManager(metricsCalculator);
  }
}
