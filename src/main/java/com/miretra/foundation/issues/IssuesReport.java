package com.miretra.foundation.issues;

import com.miretra.foundation.hiView.report.NodeIssue;

import java.util.ArrayList;
import java.util.List;

/**
 * The tangled and fat nodes of a view.
 */
public class IssuesReport {

  public final List<NodeIssue> tangles = new ArrayList<NodeIssue>();

  public final List<NodeIssue> fatNodes = new ArrayList<NodeIssue>();
}
