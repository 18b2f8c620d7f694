/*
 * Callbacks a listener gets as the browser's project is opened, saved, refreshed, changed,
 * selected or closed, as a comparison with a baseline starts, and as a view changes.
 */
package com.miretra.seaview.browser;

import com.miretra.seaview.Baseline;
import com.miretra.seaview.Project;
import com.miretra.widgets.views.View;

/**
 * Told what happens to the browser's project and views.
 */
public interface BrowserListener {

  void onProjectOpened(Project project);

  void onProjectSaved(Project project);

  void onComparisonStarted(Project project, Baseline baseline);

  void onProjectRefreshed(Project project);

  void onProjectChanged(Project project);

  void onProjectSelected(Project project);

  void onViewChanged(View view);

  void onProjectClosed(Project project);
}
