package com.miretra.widgets;

import com.miretra.logging.HeadwayLogger;

import javax.swing.SwingUtilities;

/**
 * Runs a task of the user interface: later on the event thread, or now.
 */
public final class TaskRunner {

  private TaskRunner() {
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
