package com.miretra.foundation.codemap.action;

import com.miretra.foundation.codemap.CodemapRuntime;
import com.miretra.foundation.layering.Command;
import com.miretra.foundation.restructuring.model.RestructuringModel;

/**
 * Gives an action the model and the LSM runtime. describe returns the text that the apply helpers
 * hand back for a command.
 */
public interface ActionContext {

  int getIndex();

  int getDepth();

  void refresh();

  RestructuringModel getModel();

  CodemapRuntime getLsm();

  String describe(Command command);
}
