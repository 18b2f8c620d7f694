package com.miretra.foundation.hiView;

import com.miretra.foundation.xb.ModelFactory;
import com.miretra.util.job.Job;

/**
 * A kind of view a language pack offers (such as its package hierarchy): it names the view and
 * builds it from a model.
 */
public interface HiViewSpec {

  String getName();

  /**
   * Builds the view of the model.
   *
   * @param previous the view built before from the same spec, or null
   */
  HiView buildView(ModelFactory model, HiView previous, Job job, ViewOptions options);
}
