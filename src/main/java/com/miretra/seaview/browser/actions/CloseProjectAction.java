/*
 * Action callback that passes the request to the browser controller's closeProject; it ignores the
 * triggering action and keeps no state of its own.
 */
package com.miretra.seaview.browser.actions;

import com.miretra.seaview.browser.BrowserController;
import com.miretra.widgets.actions.ActionCallback;

import javax.swing.Action;

/**
 * Closes the open project.
 */
public class CloseProjectAction extends ActionCallback {

  private final BrowserController controller;

  public CloseProjectAction(BrowserController controller) {
    this.controller = controller;
  }

  @Override
  public void perform(Action action) {
    controller.closeProject();
  }
}
