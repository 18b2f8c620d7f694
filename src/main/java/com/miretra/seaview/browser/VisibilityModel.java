package com.miretra.seaview.browser;

import javax.swing.AbstractButton;
import javax.swing.JToggleButton;

/**
 * Whether a part of the window is shown; every button added shows and sets it.
 */
public class VisibilityModel extends JToggleButton.ToggleButtonModel {

  public void addButton(AbstractButton button) {
    button.setModel(this);
  }
}
