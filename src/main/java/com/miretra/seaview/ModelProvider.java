package com.miretra.seaview;

import com.miretra.foundation.hiView.HiView;
import com.miretra.foundation.hiView.HiViewSpec;
import com.miretra.foundation.xb.ModelFactory;
import com.miretra.util.job.Job;

/**
 * Holds the model of a project and builds it when a {@link ParserJob} asks.
 */
public interface ModelProvider extends Model {

  /** The model, or null before it is built. */
  ModelFactory getModelFactory();

  /**
   * Builds the model.
   *
   * @param mode {@link ParserJob#FULL} or {@link ParserJob#INCREMENTAL}
   */
  void buildModel(Job job, int mode);

  /** The view of the spec kept for the model, or null. */
  HiView findView(HiViewSpec spec);

  /** Keeps the view of the spec for the model. */
  void putView(HiViewSpec spec, HiView view);

  /**
   * Sets the view being shown, or null for the standard one. Nothing shows another view than the
   * standard one, so no view is kept.
   */
  default void setCurrentView(HiView view) {
  }

  /** The layering diagrams and restructuring actions kept with the model. */
  ModelSettings getSettings();

  /** Where the standard view of the model comes from: the current language pack's view spec. */
  default HierarchySource getHierarchySource() {
    return new HierarchySource(this, LanguagePackRegistry.getCurrent().getHiViewSpec());
  }
}
