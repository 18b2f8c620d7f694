package com.miretra.seaview.browser;

import com.miretra.widgets.views.View;

import javax.swing.JPanel;
import javax.swing.JToolBar;

/**
 * The panel of a view in the browser window; it is installed into the browser before it is used.
 */
public abstract class ViewPanel extends JPanel {

  /**
   * Joins the panel to the browser.
   */
  public abstract void install(BrowserController controller);

  public abstract View getView();

  /**
   * The panel's own tool bar, or null when it has none.
   */
  public JToolBar getToolBar() {
    return null;
  }
}
