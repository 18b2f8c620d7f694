package com.miretra.widgets;

import com.miretra.logging.HeadwayLogger;

import javax.swing.SwingUtilities;

/**
 * Runs a task of the user interface: later on the event thread, or now; and checks which thread
 * the caller is on.
 */
public final class GuiTasks {

  private GuiTasks() {
  }

  /**
   * Throws IllegalStateException unless the caller is on the event thread (or, with false, off it).
   */
  public static void checkEventThread(boolean onEventThread) {
    if (SwingUtilities.isEventDispatchThread() != onEventThread)
      throw new IllegalStateException(onEventThread ? "Not on the event thread" : "On the event thread");
  }

  /**
   * @param later run once the events queued so far are handled, rather than now
   */
  public static void run(Runnable task, boolean later) {
    Runnable logged = () -> {
      try {
        task.run();
      } catch (RuntimeException e) {
        HeadwayLogger.logStackTrace(e);
      }
    };
    if (later || !SwingUtilities.isEventDispatchThread())
      SwingUtilities.invokeLater(logged);
    else
      logged.run();
  }
}
