package com.miretra.seaview.browser.actions;

import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.windowlets.codemap.CodemapPane;
import com.miretra.widgets.actions.ActionCallback;
import com.miretra.widgets.views.View;

import javax.swing.Action;

/**
 * The Tag menu's actions on the open project's codemap: tag, untag, clear the tags or choose the
 * tagged cells, as the action's id says (see {@link CodemapPane#tag}).
 */
public class TagAction extends ActionCallback {

  private final BrowserController controller;

  public TagAction(BrowserController controller) {
    this.controller = controller;
  }

  @Override
  public void perform(Action action) {
    for (View v : controller.getViews())
      if (v instanceof CodemapPane)
        ((CodemapPane) v).tag((String) action.getValue(Action.ACTION_COMMAND_KEY));
  }
}
