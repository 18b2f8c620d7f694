package com.miretra.seaview;

import com.miretra.foundation.layering.runtime.LayeringManager;
import com.miretra.foundation.restructuring.actions.DefaultActionsModel;
import com.miretra.widgets.sourcepath.ProjectSettings;

/**
 * What a model keeps besides its graph: its layering diagrams and its restructuring actions, and
 * the project settings (source paths) a project file gives.
 */
public class ModelSettings extends ProjectSettings {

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
