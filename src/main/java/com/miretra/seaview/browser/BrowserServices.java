/*
 * Holds the action registry, browser configuration and window tracker, so that parts of the
 * browser reach all three through one object. The constructor sets each field once, and the
 * getters hand them back unchanged.
 */
package com.miretra.seaview.browser;

import com.miretra.seaview.browser.windowlets.ActionRegistry;

/**
 * What the browser's parts share: the actions, the configuration and the windows.
 */
public class BrowserServices {

  private final ActionRegistry actions;
  private final BrowserConfig config;
  private final WindowTracker windowTracker;

  public BrowserServices(ActionRegistry actions, BrowserConfig config, WindowTracker windowTracker) {
    this.actions = actions;
    this.config = config;
    this.windowTracker = windowTracker;
  }

  public ActionRegistry getActions() {
    return actions;
  }

  public BrowserConfig getConfig() {
    return config;
  }

  public WindowTracker getWindowTracker() {
    return windowTracker;
  }
}
