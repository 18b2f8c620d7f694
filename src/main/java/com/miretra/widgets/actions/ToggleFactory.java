package com.miretra.widgets.actions;

import com.miretra.util.properties.OptionSet;

/**
 * Makes toggles that keep their state in the program's options.
 */
public class ToggleFactory {

  private final OptionSet options;

  public ToggleFactory(OptionSet options) {
    this.options = options;
  }

  /**
   * @param preference the options key of its state; null keeps it only while the program runs
   */
  public ToggleAction createToggle(String name, String preference) {
    return new ToggleAction(name, options, preference);
  }
}
