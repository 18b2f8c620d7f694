package com.miretra.widgets.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * An action with a name; performing it runs its callback, if it has one.
 */
public class NamedAction extends AbstractAction {

  private ActionCallback callback;

  public NamedAction(String name) {
    super(name);
  }

  public void setCallback(ActionCallback callback) {
    this.callback = callback;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    if (callback != null)
      callback.perform(this);
  }
}
