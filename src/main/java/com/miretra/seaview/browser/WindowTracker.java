package com.miretra.seaview.browser;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the program's windows, so that they can be closed together when it ends.
 */
public class WindowTracker {

  private final List<Window> windows = new ArrayList<>();

  public void track(Window window) {
    windows.add(window);
  }

  /**
   * Disposes every tracked window.
   */
  public void disposeAll() {
    for (Window w : new ArrayList<>(windows))
      w.dispose();
    windows.clear();
  }
}
