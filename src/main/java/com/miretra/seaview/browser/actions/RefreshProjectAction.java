/*
 * Calls openProject with the controller's current project file, so a refresh takes the same path
 * as opening a file chosen in the picker.
 */
package com.miretra.seaview.browser.actions;

import com.miretra.seaview.browser.BrowserController;
import com.miretra.widgets.actions.ActionCallback;

import javax.swing.Action;

/**
 * Reads the open project again from its project file.
 */
public class RefreshProjectAction extends ActionCallback {

  private final BrowserController controller;

  public RefreshProjectAction(BrowserController controller) {
    this.controller = controller;
  }

  @Override
  public void perform(Action action) {
    // Does nothing when no project file is known.
    if (controller.getProjectFile() != null)
      controller.openProject(controller.getProjectFile());
  }
}
