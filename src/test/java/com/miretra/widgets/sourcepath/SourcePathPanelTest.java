/*
 * Drives a SourcePathPanel built on the event thread. It is loaded with one source folder, then
 * Add... is clicked and a second folder is picked in the file chooser. The first entry is removed,
 * and save writes the one remaining folder back into the settings. Status property changes are
 * collected throughout.
 */
package com.miretra.widgets.sourcepath;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.miretra.testing.Edt;
import com.miretra.util.path.PathList;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The source path panel lists the project's source paths, adds a folder the user picks,
 * removes the selected one, and saves the list into the project's settings.
 */
class SourcePathPanelTest {

  @TempDir
  Path dir;

  /**
   * Works like Edt.find, but when text is given it also matches a button's label. The cast to
   * AbstractButton means text may be given only for button types.
   */
  static <T extends Component> T find(Container c, Class<T> type, String text) {
    for (Component k : c.getComponents()) {
      if (type.isInstance(k) && (text == null || text.equals(((AbstractButton) k).getText())))
        return type.cast(k);
      if (k instanceof Container) {
        T t = find((Container) k, type, text);
        if (t != null)
          return t;
      }
    }
    return null;
  }

  @Test
  void listsAddsRemovesAndSavesPaths() throws Exception {
    assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (run under xvfb-run)");
    File src = Files.createDirectory(dir.resolve("src")).toFile();
    File more = Files.createDirectory(dir.resolve("more")).toFile();
    ProjectSettings settings = new ProjectSettings();
    settings.getSourcePaths().addFile(src);
    SourcePathPanel[] panel = new SourcePathPanel[1];
    List<Object> statuses = new ArrayList<>();
    SwingUtilities.invokeAndWait(() -> {
      panel[0] = new SourcePathPanel();
      panel[0].addPropertyChangeListener("status", e -> statuses.add(e));
      panel[0].load(settings);
    });
    JList<?> list = find(panel[0], JList.class, null);
    assertEquals(1, list.getModel().getSize());

    // Add... asks for a folder
    SwingUtilities.invokeLater(() -> find(panel[0], AbstractButton.class, "Add...").doClick(0));
    Edt.chooseFile(more);
    // Picking only approves the chooser, so the pause gives the panel time to add the folder to
    // its list.
    Thread.sleep(200);
    assertEquals(2, list.getModel().getSize());

    SwingUtilities.invokeAndWait(() -> {
      list.setSelectedIndex(0);
      find(panel[0], AbstractButton.class, "Remove").doClick(0);
    });
    assertEquals(1, list.getModel().getSize());
    assertTrue(statuses.size() >= 2, "every change updates the status");

    // save returns true, and the list now holds only more, since src was removed at index 0.
    assertTrue(panel[0].save(settings));
    PathList saved = settings.getSourcePaths();
    assertEquals(1, saved.size());
    assertEquals(more.getAbsolutePath(), saved.getEntry(0).getPath());
  }
}
