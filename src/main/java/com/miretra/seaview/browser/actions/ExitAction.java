/*
 * Action callback that calls the browser controller's exit, ignoring the action passed in; the
 * controller is the only state it holds.
 */
package com.miretra.seaview.browser.actions;

import com.miretra.seaview.browser.BrowserController;
import com.miretra.widgets.actions.ActionCallback;

import javax.swing.Action;

/**
 * Ends the program.
 */
public class ExitAction extends ActionCallback {

  private final BrowserController controller;

  public ExitAction(BrowserController controller) {
    this.controller = controller;
  }

  @Override
  public void perform(Action action) {
    controller.exit();
  }
}
