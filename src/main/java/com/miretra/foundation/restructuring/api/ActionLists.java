package com.miretra.foundation.restructuring.api;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The restructuring actions of a project as they travel in JSON, by name.
 */
public class ActionLists implements Serializable {

  private final List<String> actions = new ArrayList<String>();

  public List<String> getActions() {
    return actions;
  }
}
