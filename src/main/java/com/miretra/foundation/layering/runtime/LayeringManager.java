package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.hiView.ArchNode;
import com.miretra.foundation.hiView.HiView;
import com.miretra.foundation.layering.Command;
import com.miretra.foundation.layering.Layer;
import com.miretra.foundation.layering.Layering;
import com.miretra.foundation.layering.LayeringContext;
import com.miretra.foundation.layering.NodeMatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * The layering diagrams of a project, each with the runtime that checks a view against it. An
 * analysis puts the view's dependencies on every runtime, then runs the analyzers (weight
 * propagators) over them. As a context it gives its runtimes.
 */
public class LayeringManager implements LayeringContext {

  private final List<Layer> layers = new ArrayList<Layer>();

  private final List<LayeringRuntime> runtimes = new ArrayList<LayeringRuntime>();

  private final List<WeightPropagator> analyzers = new ArrayList<WeightPropagator>();

  private HiView view;

  public int getLayerCount() {
    return layers.size();
  }

  /** The diagram of the index. */
  public Layer getLayer(int index) {
    return layers.get(index);
  }

  /** The runtime of the diagram of the index; its id is the index plus one. */
  public LayeringRuntime getRuntime(int index) {
    return runtimes.get(index);
  }

  /** Adds a diagram, with its runtime laid over the view last analysed. */
  public void addLayer(Layer layer) {
    LayeringRuntime runtime = new LayeringRuntime(this);
    runtime.setId(runtimes.size() + 1);
    runtime.setLabel(layer.getName());
    layers.add(layer);
    runtimes.add(runtime);
    if (view != null) {
      analyze(runtime, layer);
    }
  }

  /** Adds an analyzer once. */
  public void addAnalyzer(WeightPropagator analyzer) {
    if (!analyzers.contains(analyzer)) {
      analyzers.add(analyzer);
    }
  }

  /** Runs the change (such as adding a diagram). */
  public void perform(Command command) {
    command.apply();
  }

  /**
   * Checks the view against every diagram.
   *
   * @param tree kept for callers; the view gives the hierarchy
   */
  public void analyze(Object tree, HiView view) {
    this.view = view;
    refresh();
  }

  /** Checks the view last analysed against every diagram again. */
  public void refresh() {
    if (view == null) {
      return;
    }
    for (int i = 0; i < runtimes.size(); i++) {
      analyze(runtimes.get(i), layers.get(i));
    }
  }

  private void analyze(LayeringRuntime runtime, Layer layer) {
    runtime.reset();
    runtime.reset(true);
    runtime.setHiView(view);
    for (List<String> row : layer.getRows()) {
      com.miretra.foundation.layering.runtime.Layer cells = runtime.addLayer();
      for (String pattern : row) {
        LayerNode node = cells.addNode();
        node.setName(pattern);
        ArchNode target = view.findArchNode(pattern);
        if (target != null) {
          node.setElement(pattern, target);
        } else {
          node.addMatcher(new NodeMatcher(pattern, false));
        }
      }
    }
    for (LSRDependency dep : ViewDependency.collect(view)) {
      dep.clearViolation();
      runtime.addDependency(dep);
    }
    for (WeightPropagator analyzer : analyzers) {
      analyzer.propagate(this, runtime);
    }
  }

  @Override
  public int layeringCount() {
    return runtimes.size();
  }

  @Override
  public Layering layeringAt(int index) {
    return runtimes.get(index);
  }
}
