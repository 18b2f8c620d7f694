package com.miretra.foundation.issues;

import com.miretra.foundation.hiView.HiView;
import com.miretra.foundation.hiView.dependencies.WeightedDependency;
import com.miretra.foundation.hiView.report.NodeIssue;
import com.miretra.foundation.metrics.MetricsCalculator;
import com.miretra.foundation.metrics.MetricsResult;

/**
 * Finds the tangled and fat nodes of a view with a metrics calculator, when enabled.
 */
public class IssuesManager {

  private final MetricsCalculator calculator;

  private boolean enabled;

  public IssuesManager(MetricsCalculator calculator) {
    this.calculator = calculator;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  /**
   * The tangled and fat nodes of the view; none when disabled.
   *
   * @param out where the nodes found are written
   * @param recursive whether the whole view is taken
   */
  public IssuesReport analyze(HiView view, StringBuffer out, boolean recursive) {
    IssuesReport report = new IssuesReport();
    if (enabled) {
      MetricsResult result = calculator.calculate(view, out, recursive);
      for (WeightedDependency d : result.tangles) {
        report.tangles.add(new NodeIssue(d.node, d.measure));
      }
      for (WeightedDependency d : result.complexItems) {
        report.fatNodes.add(new NodeIssue(d.node, d.measure));
      }
    }
    return report;
  }
}
