/*
 * Hands every close request for the browser window to the controller's exit.
 */
package com.miretra.assemblies.seaview;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the browser window ends the program.
 */
public class WindowCloseHandler extends WindowAdapter {

  private final BrowserWindow window;

  public WindowCloseHandler(BrowserWindow window) {
    this.window = window;
  }

  @Override
  public void windowClosing(WindowEvent e) {
    // The controller decides how the program ends; this handler does not dispose the window.
    window.controller.exit();
  }
}
