/*
 * Builds Swing menus, menu items and tool buttons from actions, so each takes its text, icon,
 * enabled state and handler from its action. Each longer addItem form builds on the shorter one
 * and adds one setting. Every add method attaches the new component to its menu or bar and returns
 * it for further changes.
 */
package com.miretra.widgets.actions;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;

/**
 * Makes the menus, menu items and tool buttons of actions.
 */
public class MenuFactory {

  public JMenu addMenu(JMenuBar bar, String name, char mnemonic) {
    JMenu menu = new JMenu(name);
    menu.setMnemonic(mnemonic);
    bar.add(menu);
    return menu;
  }

  public JMenuItem addItem(JMenu menu, Action action) {
    JMenuItem item = new JMenuItem(action);
    menu.add(item);
    return item;
  }

  public JMenuItem addItem(JMenu menu, Action action, int mnemonic) {
    JMenuItem item = addItem(menu, action);
    item.setMnemonic(mnemonic);
    return item;
  }

  /**
   * @param key the accelerator, or null for none
   */
  public JMenuItem addItem(JMenu menu, Action action, int mnemonic, KeyStroke key) {
    JMenuItem item = addItem(menu, action, mnemonic);
    item.setAccelerator(key);
    return item;
  }

  public JCheckBoxMenuItem addCheckBoxItem(JMenu menu, ToggleAction action) {
    JCheckBoxMenuItem item = new JCheckBoxMenuItem(action);
    menu.add(item);
    return item;
  }

  /**
   * A tool button: the action's icon, with its name as the tooltip when it has none.
   */
  public AbstractButton createButton(Action action) {
    return toolButton(new JButton(action), action);
  }

  public AbstractButton createToggleButton(Action action) {
    return toolButton(new JToggleButton(action), action);
  }

  /**
   * Shows only the icon when the action has one, and the action's name as text otherwise.
   */
  private static AbstractButton toolButton(AbstractButton button, Action action) {
    if (action.getValue(Action.SMALL_ICON) != null)
      button.setHideActionText(true);
    // A tooltip the button already took from the action's short description is kept; otherwise the
    // name is used.
    if (button.getToolTipText() == null)
      button.setToolTipText((String) action.getValue(Action.NAME));
    // Not focusable, so clicking a tool button leaves keyboard focus where it was.
    button.setFocusable(false);
    return button;
  }
}
