/*
 * Lets the user pick a project file, filtered to the hsp extension, over the application frame,
 * and hands it to the controller to open.
 */
package com.miretra.seaview.browser.actions;

import com.miretra.seaview.browser.BrowserController;
import com.miretra.widgets.actions.ActionCallback;
import com.miretra.widgets.common.FilePickers;

import java.io.File;

import javax.swing.Action;

/**
 * Asks for a project file and opens it.
 */
public class OpenProjectAction extends ActionCallback {

  private final BrowserController controller;

  public OpenProjectAction(BrowserController controller) {
    this.controller = controller;
  }

  @Override
  public void perform(Action action) {
    File file = FilePickers.getInstance().pickFile(controller.getApplication().getFrame(),
        "Open project", "Project files (*.hsp)", "hsp");
    // A cancelled picker gives null, and then nothing is opened.
    if (file != null)
      controller.openProject(file);
  }
}
