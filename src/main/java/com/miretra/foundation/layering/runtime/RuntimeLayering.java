package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.layering.ElementKey;
import com.miretra.foundation.layering.Layering;
import com.miretra.foundation.layering.LayeringContext;

import java.util.ArrayList;
import java.util.List;

/**
 * The top layering of a runtime, a grid: its nodes are placed from a diagram or a view, and it
 * holds the dependencies that go against its layers.
 */
public class RuntimeLayering extends Layering implements DependencyHolder {

  /** The runtime whose settings this grid is laid out with; the grid itself when null. */
  protected Layering model;

  private String description;

  private boolean enabled = true;

  private ElementKey unlayeredKey;

  private boolean showConflicts;

  public RuntimeLayering(LayeringContext context) {
    super(context);
  }

  @Override
  public RuntimeLayering getGrid() {
    return this;
  }

  @Override
  public Layering getModel() {
    return model == null ? this : model;
  }

  @Override
  public List<LSRDependency> getDependencies() {
    List<LSRDependency> deps = new ArrayList<LSRDependency>();
    for (int i = 0; i < layerCount(); i++) {
      deps.addAll(layerAt(i).getDependencies());
    }
    return deps;
  }

  /** The layers, top first. */
  public List<Layer> getLayers() {
    return layers;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  /** The key of the cell that takes the nodes no other cell takes. */
  public void setUnlayeredKey(ElementKey key) {
    this.unlayeredKey = key;
  }

  public void setShowConflicts(boolean showConflicts) {
    this.showConflicts = showConflicts;
  }
}
