package com.miretra.foundation.restructuring.engine;

import com.miretra.foundation.hiView.HiViewSpec;
import com.miretra.foundation.hiView.MetricsEngine;
import com.miretra.foundation.hiView.ViewOptions;
import com.miretra.foundation.restructuring.actions.HiViewFactory;
import com.miretra.foundation.xb.ModelFactory;

/**
 * Makes the metrics engine of a model: the view of the given kind.
 */
public final class EngineFactory {

  private EngineFactory() {
  }

  /**
   * @param options the project's options; used as view options when they are some
   */
  public static MetricsEngine create(ModelFactory model, HiViewSpec spec, Object options) {
    ViewOptions viewOptions = options instanceof ViewOptions ? (ViewOptions) options : null;
    return HiViewFactory.create(model, null, spec, viewOptions, null, null, null);
  }
}
