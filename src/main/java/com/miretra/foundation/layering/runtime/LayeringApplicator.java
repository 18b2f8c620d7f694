package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.hiView.HiView;

/**
 * Applies a layering runtime to a view for a codemap: the runtime is laid over the view, and the
 * codemap lays the view out and shows the runtime's links.
 */
public class LayeringApplicator {

  private final HiView view;

  /**
   * @param nodeModel kept for callers
   * @param spec kept for callers
   * @param beyondMeta kept for callers
   */
  public LayeringApplicator(HiView view, Object nodeModel, Object spec, boolean beyondMeta) {
    this.view = view;
  }

  public void apply(LayeringRuntime runtime) {
    if (runtime.getHiView() != view) {
      runtime.setHiView(view);
    }
  }

  public HiView getResult() {
    return view;
  }
}
