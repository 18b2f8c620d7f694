/*
 * Lays out a tool button made from the action beside a separate arrow button that pops the menu up
 * just below the arrow, with no gaps between them.
 */
package com.miretra.widgets.actions;

import java.awt.FlowLayout;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * A tool button for an action, with an arrow beside it that opens a menu of related actions.
 */
public class DropDownButton extends JPanel {

  private final JButton button;
  private final JButton arrow;

  public DropDownButton(Action action, JPopupMenu menu, String toolTip) {
    super(new FlowLayout(FlowLayout.LEFT, 0, 0));
    setOpaque(false);
    // createButton always builds a JButton, so the cast holds.
    button = (JButton) new MenuFactory().createButton(action);
    arrow = new JButton("\u25be");
    arrow.setFocusable(false);
    arrow.setToolTipText(toolTip);
    arrow.addActionListener(e -> menu.show(arrow, 0, arrow.getHeight()));
    add(button);
    add(arrow);
  }

  @Override
  public java.awt.Dimension getMaximumSize() {
    // Capped at the preferred size so a box layout, such as a tool bar's, does not stretch the
    // pair.
    return getPreferredSize();
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    // The main button stays disabled while its action is, even with the panel enabled.
    button.setEnabled(enabled && button.getAction().isEnabled());
    arrow.setEnabled(enabled);
  }
}
