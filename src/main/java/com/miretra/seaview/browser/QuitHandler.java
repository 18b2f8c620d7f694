package com.miretra.seaview.browser;

/**
 * Ends the program when the desktop asks it to quit.
 */
public class QuitHandler {

  private final BrowserController controller;

  public QuitHandler(BrowserController controller) {
    this.controller = controller;
  }

  /**
   * Quits at once; the user is not asked.
   */
  public void quitWithoutCancel() {
    controller.exit();
  }
}
