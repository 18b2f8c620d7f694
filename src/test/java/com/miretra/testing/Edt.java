package com.miretra.testing;

import java.util.concurrent.Callable;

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
}
