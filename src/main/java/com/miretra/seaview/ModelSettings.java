package com.miretra.seaview;

import com.miretra.foundation.layering.runtime.LayeringManager;
import com.miretra.foundation.restructuring.actions.DefaultActionsModel;

/**
 * What a model keeps besides its graph: its layering diagrams and its restructuring actions.
 */
public class ModelSettings {

  private final LayeringManager layering = new LayeringManager();

  private final DefaultActionsModel actionsModel = new DefaultActionsModel();

  /** The layering diagrams, checked against the model's view at each build. */
  public LayeringManager getLayering() {
    return layering;
  }

  public DefaultActionsModel getActionsModel() {
    return actionsModel;
  }
}
