/*
 * Turns a configuration element into menus on a bar. Each menu child becomes a menu made by the
 * factory, and each of its children becomes a separator or an item whose action is looked up by
 * name in the registry.
 */
package com.miretra.seaview.browser;

import com.miretra.seaview.browser.windowlets.ActionRegistry;
import com.miretra.widgets.actions.MenuFactory;
import com.miretra.widgets.actions.ToggleFactory;

import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuBar;

import org.jdom.Element;

/**
 * Adds the menus the application configuration lists
 * (<code>&lt;menus&gt;&lt;menu name="…"&gt;&lt;item action="…"/&gt;&lt;separator/&gt;…</code>) to a menu bar.
 */
public class MenuContributor {

  private final Element menus;
  private final ActionRegistry actions;

  /**
   * @param menus the <code>menus</code> element, or null for none
   */
  public MenuContributor(Element menus, ActionRegistry actions) {
    this.menus = menus;
    this.actions = actions;
  }

  public void addMenus(JMenuBar bar, MenuFactory factory, ToggleFactory toggles) {
    // A null element means no menus are configured, so the bar is left as it is.
    if (menus == null)
      return;
    for (Element m : (List<Element>) menus.getChildren("menu")) {
      String name = m.getAttributeValue("name");
      // The first character of the name is the mnemonic, so a menu named "View" gets 'V'.
      JMenu menu = factory.addMenu(bar, name, name.charAt(0));
      for (Element item : (List<Element>) m.getChildren()) {
        // Any child that is not named separator is taken as an item, whatever its element name.
        if ("separator".equals(item.getName()))
          menu.addSeparator();
        else
          factory.addItem(menu, actions.getAction(item.getAttributeValue("action")));
      }
    }
  }
}
