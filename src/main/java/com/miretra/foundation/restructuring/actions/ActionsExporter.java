package com.miretra.foundation.restructuring.actions;

import com.miretra.foundation.hiView.HiView;
import com.miretra.foundation.restructuring.api.ActionLists;

/**
 * Writes the restructuring actions of a model as they travel in JSON.
 */
public class ActionsExporter {

  private final DefaultActionsModel model;

  ActionsExporter(DefaultActionsModel model) {
    this.model = model;
  }

  /**
   * The actions of the model on the view (none is kept by a model of its own yet).
   *
   * @param view the view the actions apply to, or null
   */
  public ActionLists export(HiView view) {
    return new ActionLists();
  }
}
