package com.miretra.widgets.actions;

import javax.swing.Action;

/**
 * What an on/off action does when it is switched; it can also switch the toggle it is the callback
 * of, without being told so itself.
 */
public abstract class ToggleCallback extends ActionCallback {

  ToggleAction toggle;

  public abstract void toggled(Action action, boolean selected);

  @Override
  public void perform(Action action) {
    toggled(action, Boolean.TRUE.equals(action.getValue(Action.SELECTED_KEY)));
  }

  /**
   * Shows the state on the toggle, if it has one.
   */
  public void setSelected(boolean selected) {
    if (toggle != null)
      toggle.setSelected(selected);
  }
}
