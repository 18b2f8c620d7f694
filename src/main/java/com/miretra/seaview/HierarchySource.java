package com.miretra.seaview;

import com.miretra.foundation.hiView.HiView;
import com.miretra.foundation.hiView.HiViewSpec;
import com.miretra.foundation.xb.ModelFactory;

/**
 * Where the standard view of a model comes from: the spec it is built by, the model it is built
 * on and the view built so far.
 */
public class HierarchySource {

  private final ModelProvider provider;

  private final HiViewSpec spec;

  public HierarchySource(ModelProvider provider, HiViewSpec spec) {
    this.provider = provider;
    this.spec = spec;
  }

  /** The view the provider keeps for the spec, or null. */
  public HiView getTree() {
    return provider.findView(spec);
  }

  public ModelFactory getNodeModel() {
    return provider.getModelFactory();
  }

  public HiViewSpec getViewSpec() {
    return spec;
  }
}
