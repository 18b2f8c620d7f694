package com.miretra.seaview.browser;

import com.miretra.widgets.actions.ChoiceGroup;

/**
 * The source viewer of the browser: whether it is shown, and the display choices it offers
 * (none until a language's source pane adds them).
 */
public class SourceViewer {

  private final VisibilityModel visibility = new VisibilityModel();
  private final ChoiceGroup choices = new ChoiceGroup(null);

  public VisibilityModel getVisibilityModel() {
    return visibility;
  }

  public ChoiceGroup getChoices() {
    return choices;
  }
}
