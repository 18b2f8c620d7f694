package com.miretra.foundation.restructuring.actions;

/**
 * The restructuring actions of a project that keeps them to itself.
 */
public class DefaultActionsModel {

  /** Whether the actions are shared with others (exported); these are not. */
  public boolean isShared() {
    return false;
  }
}
