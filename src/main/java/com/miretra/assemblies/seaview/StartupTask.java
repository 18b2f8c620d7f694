package com.miretra.assemblies.seaview;

import com.miretra.seaview.browser.BrowserController;

/**
 * Runs once the window is built: opens the project file named on the command line, if any.
 */
public class StartupTask implements Runnable {

  private final S101Gui application;
  private final BrowserController controller;

  public StartupTask(S101Gui application, BrowserController controller) {
    this.application = application;
    this.controller = controller;
  }

  @Override
  public void run() {
    if (application.inputFile != null)
      controller.openProject(application.inputFile);
  }
}
