package com.miretra.seaview.browser.actions;

import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.windowlets.codemap.CodemapPane;
import com.miretra.widgets.actions.ActionCallback;
import com.miretra.widgets.views.View;

import javax.swing.Action;
import javax.swing.JOptionPane;

/**
 * Asks for a full name and finds it in the open project's codemap (see {@link CodemapPane#find}); a
 * name the project lacks is said in a message.
 */
public class FindNodeAction extends ActionCallback {

  private final BrowserController controller;

  public FindNodeAction(BrowserController controller) {
    this.controller = controller;
  }

  @Override
  public void perform(Action action) {
    for (View v : controller.getViews())
      if (v instanceof CodemapPane && ((CodemapPane) v).getCodemap() != null) {
        String name = JOptionPane.showInputDialog(controller.getApplication().getFrame(), "Full name of the item:",
            "Find", JOptionPane.PLAIN_MESSAGE);
        if (name != null && !name.isBlank() && !((CodemapPane) v).find(name.trim()))
          JOptionPane.showMessageDialog(controller.getApplication().getFrame(), "No item named " + name.trim() + " in "
              + controller.getProject().getName(), "Find", JOptionPane.INFORMATION_MESSAGE);
      }
  }
}
