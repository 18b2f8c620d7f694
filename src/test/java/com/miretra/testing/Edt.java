package com.miretra.testing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

/**
 * Runs test steps on the event thread.
 */
public final class Edt {

  private Edt() {
  }

  /**
   * The task's result, computed on the event thread.
   */
  public static <T> T onEdt(Callable<T> task) throws Exception {
    Object[] result = new Object[1];
    SwingUtilities.invokeAndWait(() -> {
      try {
        result[0] = task.call();
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    });
    @SuppressWarnings("unchecked")
    T t = (T) result[0];
    return t;
  }

  /**
   * Waits for a file chooser to show, then chooses the file in it as the user does.
   */
  public static void chooseFile(File file) throws Exception {
    JFileChooser picked = showing(JFileChooser.class);
    SwingUtilities.invokeAndWait(() -> {
      picked.setSelectedFile(file);
      picked.approveSelection();
    });
  }

  /** The first component of the type in a window that shows within ten seconds, or null. */
  public static <T extends Component> T showing(Class<T> type) throws Exception {
    List<T> found = new ArrayList<>();
    within(() -> {
      for (Window w : Window.getWindows())
        if (w.isShowing() && found.isEmpty() && find(w, type) != null)
          found.add(find(w, type));
      return !found.isEmpty();
    });
    return found.isEmpty() ? null : found.get(0);
  }

  /** The first component of the type in the container, or null. */
  public static <T extends Component> T find(Container c, Class<T> type) {
    for (Component k : c.getComponents()) {
      if (type.isInstance(k))
        return type.cast(k);
      if (k instanceof Container) {
        T t = find((Container) k, type);
        if (t != null)
          return t;
      }
    }
    return null;
  }

  /** Whether the condition holds within ten seconds. */
  public static boolean within(Callable<Boolean> condition) throws Exception {
    for (int i = 0; i < 100; i++) {
      if (Boolean.TRUE.equals(condition.call()))
        return true;
      Thread.sleep(100);
    }
    return false;
  }
}
