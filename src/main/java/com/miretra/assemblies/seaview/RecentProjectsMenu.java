/*
 * Keeps a most-recent-first list of up to size project paths under the option keys "1" to size and
 * shows it as numbered File menu items. As a browser listener it moves each opened project that
 * has a file to the top of the list, rewrites the keys and rebuilds the menu. rebuild first
 * removes the items and separator it added before, so it can run any number of times.
 */
package com.miretra.assemblies.seaview;

import com.miretra.seaview.Project;
import com.miretra.seaview.browser.BrowserAdapter;
import com.miretra.util.properties.OptionSet;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

/**
 * The projects opened last, listed in the File menu above its last item; choosing one opens it.
 * The list is kept in the options section "recent-projects".
 */
public class RecentProjectsMenu extends BrowserAdapter {

  private final BrowserWindow window;
  private final JMenu menu;
  private final int size;
  private final OptionSet options;
  private final List<JMenuItem> items = new ArrayList<>();
  private JSeparator separator;

  public RecentProjectsMenu(BrowserWindow window, JMenu menu, int size) {
    this.window = window;
    this.menu = menu;
    this.size = size;
    this.options = window.controller.getApplication().getOptions().getSection("recent-projects");
    window.controller.addBrowserListener(this);
    rebuild();
  }

  private List<String> getPaths() {
    List<String> paths = new ArrayList<>();
    // Missing keys are skipped: with keys 1 and 3 set and key 2 unset, the list has two entries.
    for (int i = 1; i <= size; i++) {
      String path = options.get(String.valueOf(i), null);
      if (path != null)
        paths.add(path);
    }
    return paths;
  }

  @Override
  public void onProjectOpened(Project project) {
    File file = window.controller.getProjectFile();
    // A project with no file is not recorded.
    if (file == null)
      return;
    List<String> paths = getPaths();
    // Removing the path before inserting it keeps each path once, so reopening the third entry
    // makes it the first without a duplicate.
    paths.remove(file.getAbsolutePath());
    paths.add(0, file.getAbsolutePath());
    // A path pushed past size is dropped, and keys beyond the list's end are set to null.
    for (int i = 1; i <= size; i++)
      options.set(String.valueOf(i), i <= paths.size() ? paths.get(i - 1) : null);
    rebuild();
  }

  private void rebuild() {
    for (JMenuItem item : items)
      menu.remove(item);
    items.clear();
    if (separator != null)
      menu.remove(separator);
    separator = null;
    List<String> paths = getPaths();
    if (paths.isEmpty())
      return;
    // The entries go above the last item (Exit).
    int at = menu.getMenuComponentCount() - 1;
    for (int i = 0; i < paths.size(); i++) {
      File file = new File(paths.get(i));
      JMenuItem item = new JMenuItem((i + 1) + " " + file.getName());
      // The first entry gets the mnemonic 1, the second 2, matching the numbers in their labels.
      item.setMnemonic('1' + i);
      item.setToolTipText(file.getPath());
      item.addActionListener(e -> window.controller.openProject(file));
      menu.insert(item, at + i);
      items.add(item);
    }
    separator = new JSeparator();
    // The separator goes after the last entry, setting the list apart from the menu's last item.
    menu.add(separator, at + paths.size());
  }
}
