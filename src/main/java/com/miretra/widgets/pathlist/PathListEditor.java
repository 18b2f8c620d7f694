package com.miretra.widgets.pathlist;

import com.miretra.util.path.FileEntry;
import com.miretra.util.path.PathEntry;
import com.miretra.util.path.PathList;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.io.File;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListDataListener;

/**
 * Edits a list of paths: the list, with buttons that add a path the user picks and remove the
 * selected ones.
 */
public class PathListEditor extends JPanel {

  private final DefaultListModel<PathEntry> model = new DefaultListModel<>();
  private final JList<PathEntry> list = new JList<>(model);

  public PathListEditor() {
    super(new BorderLayout(4, 4));
    JButton add = new JButton("Add...");
    JButton remove = new JButton("Remove");
    add.addActionListener(e -> {
      File file = pickPath();
      if (file != null)
        model.addElement(new FileEntry(file));
    });
    remove.addActionListener(e -> {
      int[] selected = list.getSelectedIndices();
      for (int i = selected.length - 1; i >= 0; i--)
        model.remove(selected[i]);
    });
    remove.setEnabled(false);
    list.addListSelectionListener(e -> remove.setEnabled(!list.isSelectionEmpty()));
    JPanel buttons = new JPanel(new GridLayout(0, 1, 4, 4));
    buttons.add(add);
    buttons.add(remove);
    JPanel east = new JPanel(new BorderLayout());
    east.add(buttons, BorderLayout.NORTH);
    add(new JScrollPane(list), BorderLayout.CENTER);
    add(east, BorderLayout.EAST);
  }

  /**
   * The path to add, or null when the user picks none (none by default).
   */
  protected File pickPath() {
    return null;
  }

  public void addListDataListener(ListDataListener listener) {
    model.addListDataListener(listener);
  }

  /**
   * Shows the entries of the list; null shows none.
   */
  public void setPaths(PathList paths) {
    model.clear();
    for (int i = 0; paths != null && i < paths.size(); i++)
      model.addElement(paths.getEntry(i));
  }

  /**
   * The entries shown, as a new list.
   */
  public PathList getPaths() {
    PathList paths = new PathList();
    for (int i = 0; i < model.size(); i++)
      paths.getEntries().add(model.get(i));
    return paths;
  }
}
