package com.miretra.assemblies.seaview;

import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;

/**
 * The tool buttons of the icon modes, one selected at a time; the listener is told the mode chosen.
 */
public class IconModeGroup {

  private final IconModeListener listener;
  private final ButtonGroup group = new ButtonGroup();
  private final List<AbstractButton> buttons = new ArrayList<>();

  public IconModeGroup(IconModeListener listener) {
    this.listener = listener;
  }

  public void add(AbstractButton button, String mode) {
    buttons.add(button);
    group.add(button);
    button.addItemListener(e -> {
      if (e.getStateChange() == ItemEvent.SELECTED)
        listener.iconModeChanged(mode);
    });
  }

  public AbstractButton getButton(int i) {
    return buttons.get(i);
  }
}
