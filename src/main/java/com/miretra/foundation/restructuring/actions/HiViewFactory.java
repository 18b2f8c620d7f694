package com.miretra.foundation.restructuring.actions;

import com.miretra.foundation.hiView.HiView;
import com.miretra.foundation.hiView.HiViewSpec;
import com.miretra.foundation.hiView.ViewOptions;
import com.miretra.foundation.xb.ModelFactory;
import com.miretra.util.job.Job;
import com.miretra.util.job.PseudoJob;

/**
 * Builds the views of a model.
 */
public final class HiViewFactory {

  private HiViewFactory() {
  }

  /**
   * Builds the view of the spec on the model.
   *
   * @param previous the view built before, or null; the new view's changes are taken against it
   * @param options the view options, or null
   * @param job the job reporting progress, or null
   * @param actions the restructuring actions to apply; none is applied yet
   * @param filter the filter of the view; none is applied yet
   */
  public static HiView create(ModelFactory model, HiView previous, HiViewSpec spec, ViewOptions options,
      Job job, Object actions, Object filter) {
    if (job == null) {
      job = new PseudoJob("View", false, false);
    }
    HiView view = spec.buildView(model, previous, job, options);
    if (previous != null && previous != view) {
      view.changes.setBaseline(previous);
    }
    return view;
  }

  /**
   * Builds the view of the spec on the model with no options.
   *
   * @param settings the project's settings; the view takes none yet
   */
  public static HiView createDefault(ModelFactory model, HiViewSpec spec, Object settings) {
    return create(model, null, spec, null, null, null, null);
  }
}
