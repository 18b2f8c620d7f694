package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.seaview.browser.BrowserController;

import javax.swing.JToolBar;

/**
 * The codemap's tools in the window's tool bar. It adds nothing yet: the codemap pane and its
 * actions come with the codemap view, and the brand keeps the codemap off until then.
 */
public class CodemapToolBar {

  public CodemapToolBar(BrowserController controller, JToolBar toolBar) {
  }
}
