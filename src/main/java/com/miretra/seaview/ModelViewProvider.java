package com.miretra.seaview;

import com.miretra.foundation.codemap.CodemapService;
import com.miretra.foundation.hiView.HiView;
import com.miretra.foundation.hiView.HiViewSpec;
import com.miretra.seaview.browser.ClientLanguagePack;

import javax.json.JsonObject;

/**
 * What the server's handlers work on: the model built from a project, its views and the codemap
 * view models over them (view model 0 is the root one).
 */
public interface ModelViewProvider {

  /** The model provider of the project built, or null before a build. */
  ModelProvider getModelProvider();

  boolean hasView(HiViewSpec spec);

  /** The view of the spec on the model built (made when missing), or null before a build. */
  HiView getView(HiViewSpec spec);

  boolean hasViewModel(int viewId);

  /** The view models as <code>{count, views:[{vid, did}]}</code>. */
  JsonObject getViewModelsJson();

  /** The layering diagrams of the model by index. */
  JsonObject getLayersJson();

  boolean hasRootViewModel();

  CodemapService createRootViewModel(boolean beyondMeta);

  /**
   * @param dependencyId the id of the layering diagram the view model shows, -1 for none
   */
  CodemapService createViewModel(int dependencyId, boolean beyondMeta);

  /** Removes a view model other than the root one. */
  void removeViewModel(int viewId);

  CodemapService getViewModel(int viewId);

  /** The language pack, which reads projects and knows their views. */
  ClientLanguagePack getProject();
}
