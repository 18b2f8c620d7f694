/*
 * An action whose selected state is read from the options when it is made and written back under
 * its preference key on each change. With a null key the state starts off and lives only in the
 * action. Buttons built on the action follow SELECTED_KEY, and bind gives a separate button model
 * the same two-way link.
 */
package com.miretra.widgets.actions;

import com.miretra.util.properties.OptionSet;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.ButtonModel;

/**
 * An on/off action whose state is kept in the options under its preference key.
 */
public class ToggleAction extends NamedAction {

  private final OptionSet options;
  private final String preference;
  private ButtonModel model;

  ToggleAction(String name, OptionSet options, String preference) {
    super(name);
    this.options = options;
    this.preference = preference;
    putValue(Action.SELECTED_KEY, preference != null && Boolean.parseBoolean(options.get(preference, "false")));
  }

  public boolean isSelected() {
    return Boolean.TRUE.equals(getValue(Action.SELECTED_KEY));
  }

  /**
   * Keeps this action and the model's selection in step, starting from the action's state.
   */
  public void bind(ButtonModel model) {
    this.model = model;
    model.setSelected(isSelected());
    // Clicks on the model flow back into the action and the options.
    model.addItemListener(e -> setSelected(model.isSelected()));
  }

  public void setSelected(boolean selected) {
    putValue(Action.SELECTED_KEY, selected);
    if (preference != null)
      options.set(preference, String.valueOf(selected));
    // The model is set only when it differs, which stops its item listener from calling
    // setSelected again and again.
    if (model != null && model.isSelected() != selected)
      model.setSelected(selected);
  }

  @Override
  public void setCallback(ActionCallback callback) {
    super.setCallback(callback);
    if (callback instanceof ToggleCallback)
      ((ToggleCallback) callback).toggle = this;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // The state is taken from the clicked button before the callback runs, so the callback reads
    // the new state.
    if (e.getSource() instanceof javax.swing.AbstractButton)
      setSelected(((javax.swing.AbstractButton) e.getSource()).isSelected());
    super.actionPerformed(e);
  }
}
