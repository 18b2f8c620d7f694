/*
 * Shows a modal information dialog over the application frame with the product name and version
 * taken from the application's product info.
 */
package com.miretra.seaview.browser.actions;

import com.miretra.seaview.browser.BrowserController;
import com.miretra.widgets.actions.ActionCallback;
import com.miretra.widgets.app.AppInfo;

import javax.swing.Action;
import javax.swing.JOptionPane;

/**
 * Tells the program's name and version.
 */
public class AboutAction extends ActionCallback {

  private final BrowserController controller;

  public AboutAction(BrowserController controller) {
    this.controller = controller;
  }

  @Override
  public void perform(Action action) {
    AppInfo info = controller.getApplication().getProductInfo();
    // For a product named X at version 1.0, the title is "About X" and the text is "X" with
    // "Version 1.0" on a second line.
    JOptionPane.showMessageDialog(controller.getApplication().getFrame(),
        info.getName() + "\nVersion " + info.getVersion(), "About " + info.getName(),
        JOptionPane.INFORMATION_MESSAGE);
  }
}
