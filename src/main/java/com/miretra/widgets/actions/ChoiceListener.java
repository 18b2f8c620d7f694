package com.miretra.widgets.actions;

/**
 * Told which value of a choice was selected.
 */
public interface ChoiceListener {

  void choiceSelected(Object value);
}
