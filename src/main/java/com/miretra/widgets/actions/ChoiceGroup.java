package com.miretra.widgets.actions;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;

/**
 * Buttons of which one is selected, each standing for a value; selecting one tells the listener.
 * A group made on another group passes its choices on to it and shows its selection.
 */
public class ChoiceGroup implements ChoiceListener {

  private final ChoiceListener listener;
  private final ButtonGroup group = new ButtonGroup();
  private final List<AbstractButton> buttons = new ArrayList<>();
  private final List<Object> values = new ArrayList<>();
  private Object selected;

  public ChoiceGroup(ChoiceListener listener) {
    this.listener = listener;
  }

  public void add(AbstractButton button, Object value) {
    buttons.add(button);
    values.add(value);
    group.add(button);
    button.addActionListener(e -> choiceSelected(value));
  }

  public int getCount() {
    return buttons.size();
  }

  public AbstractButton getButton(int i) {
    return buttons.get(i);
  }

  public Object getValue(int i) {
    return values.get(i);
  }

  public Object getSelectedValue() {
    return selected;
  }

  /**
   * Marks the button of the value, without telling the listener.
   */
  public void select(Object value) {
    selected = value;
    int i = values.indexOf(value);
    if (i >= 0)
      buttons.get(i).setSelected(true);
  }

  /**
   * Marks the selection of the group this one was made on.
   */
  public void updateSelection() {
    if (listener instanceof ChoiceGroup)
      select(((ChoiceGroup) listener).getSelectedValue());
  }

  @Override
  public void choiceSelected(Object value) {
    select(value);
    if (listener != null)
      listener.choiceSelected(value);
  }
}
