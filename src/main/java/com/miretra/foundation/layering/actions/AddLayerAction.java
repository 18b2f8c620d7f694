/*
 * A command that, when applied, hands its layer to the manager and returns a message naming that
 * layer.
 */
package com.miretra.foundation.layering.actions;

import com.miretra.foundation.layering.Command;
import com.miretra.foundation.layering.Layer;
import com.miretra.foundation.layering.runtime.LayeringManager;

/**
 * Adds a layering diagram to a project's layerings.
 */
public class AddLayerAction implements Command {

  private final LayeringManager manager;

  private final Layer layer;

  public AddLayerAction(LayeringManager manager, Layer layer) {
    this.manager = manager;
    this.layer = layer;
  }

  @Override
  public String apply() {
    manager.addLayer(layer);
    // String concatenation turns a null name into the text "null" rather than failing.
    return "Added layering " + layer.getName();
  }
}
