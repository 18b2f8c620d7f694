package com.miretra.assemblies.seaview;

import com.miretra.seaview.browser.ViewPanel;

/**
 * What a tab holds: a view panel, and where its tool bar goes.
 */
public class TabContent {

  private final ViewPanel panel;
  private final String toolBarConstraint;

  /**
   * @param toolBarConstraint the BorderLayout place of the panel's tool bar
   */
  public TabContent(ViewPanel panel, String toolBarConstraint) {
    this.panel = panel;
    this.toolBarConstraint = toolBarConstraint;
  }

  public int getViewCount() {
    return 1;
  }

  public boolean hasToolBar() {
    return panel.getToolBar() != null;
  }

  public String getToolBarConstraint() {
    return toolBarConstraint;
  }

  public ViewPanel getPanel() {
    return panel;
  }
}
