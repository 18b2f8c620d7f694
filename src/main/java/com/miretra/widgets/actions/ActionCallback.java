package com.miretra.widgets.actions;

import javax.swing.Action;

/**
 * What an action does when it is performed.
 */
public abstract class ActionCallback {

  public abstract void perform(Action action);
}
