/*
 * Supplies action handlers with the actions manager, the codemap runtime, command descriptions, an
 * index, a depth and a refresh hook.
 */
package com.miretra.foundation.codemap.action;

import com.miretra.foundation.codemap.CodemapRuntime;
import com.miretra.foundation.layering.Command;
import com.miretra.foundation.restructuring.actions.ActionsManager;

public interface ActionContext {

  int getIndex();

  int getDepth();

  void refresh();

  ActionsManager getModel();

  CodemapRuntime getLsm();

  String describe(Command command);
}
