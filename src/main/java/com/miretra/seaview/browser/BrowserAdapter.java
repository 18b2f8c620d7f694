/*
 * Gives each listener callback an empty body, so a subclass overrides just the events it needs and
 * can be registered without handling the rest.
 */
package com.miretra.seaview.browser;

import com.miretra.seaview.Baseline;
import com.miretra.seaview.Project;
import com.miretra.widgets.views.View;

/**
 * A browser listener that does nothing; subclasses take the events they need.
 */
public class BrowserAdapter implements BrowserListener {

  @Override
  public void onProjectOpened(Project project) {
  }

  @Override
  public void onProjectSaved(Project project) {
  }

  /**
   * Ignored here, as every event is; overriding this alone reacts to a comparison starting.
   */
  @Override
  public void onComparisonStarted(Project project, Baseline baseline) {
  }

  @Override
  public void onProjectRefreshed(Project project) {
  }

  @Override
  public void onProjectChanged(Project project) {
  }

  @Override
  public void onProjectSelected(Project project) {
  }

  @Override
  public void onViewChanged(View view) {
  }

  @Override
  public void onProjectClosed(Project project) {
  }
}
