package com.miretra.assemblies.seaview;

import com.miretra.seaview.browser.BrowserController;

/**
 * Keeps the chosen icon mode in the browser's configuration.
 */
public class IconModeListener {

  private final BrowserController controller;

  public IconModeListener(BrowserController controller) {
    this.controller = controller;
  }

  /**
   * @param mode "show-as-module-icon" or "show-as-not-module-icon"
   */
  public void iconModeChanged(String mode) {
    controller.getServices().getConfig().setShowAsModule("show-as-module-icon".equals(mode));
  }
}
