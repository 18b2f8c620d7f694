/*
 * Adds Expand, Collapse and Grouping buttons to the given tool bar. Each button's callback passes
 * its action id to every CodemapPane among the controller's views. The views are looked up when
 * the button is pressed, not when the buttons are added.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.seaview.browser.BrowserController;
import com.miretra.widgets.actions.ActionCallback;
import com.miretra.widgets.actions.NamedAction;
import com.miretra.widgets.views.View;

import javax.swing.Action;
import javax.swing.JToolBar;

/**
 * The codemap's tools in the window's tool bar: expand, collapse and grouping, run on the cells
 * chosen in the window's codemap (see {@link CodemapPane#perform}).
 */
public class CodemapToolBar {

  public CodemapToolBar(BrowserController controller, JToolBar toolBar) {
    add(controller, toolBar, "Expand", "expand", "Open the chosen cells (all top cells when none is chosen)");
    add(controller, toolBar, "Collapse", "collapse", "Close the chosen cells (every cell when none is chosen)");
    add(controller, toolBar, "Grouping", "grouping", "Show or hide the groups of cells");
  }

  /**
   * The action id must be one CodemapPane.perform knows ("expand", "collapse" or "grouping").
   */
  private static void add(BrowserController controller, JToolBar toolBar, String name, String action, String tip) {
    NamedAction a = new NamedAction(name);
    a.putValue(Action.SHORT_DESCRIPTION, tip);
    a.setCallback(new ActionCallback() {
      @Override
      public void perform(Action performed) {
        // The tool does nothing when no CodemapPane is among the controller's views.
        for (View v : controller.getViews())
          if (v instanceof CodemapPane)
            ((CodemapPane) v).perform(action);
      }
    });
    toolBar.add(controller.getApplication().getMenuFactory().createButton(a));
  }
}
