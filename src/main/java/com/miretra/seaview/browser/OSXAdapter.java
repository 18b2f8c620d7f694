package com.miretra.seaview.browser;

import com.miretra.logging.HeadwayLogger;

import java.awt.Desktop;
import java.lang.reflect.Method;

/**
 * Joins the program to the desktop's application menu, where the platform has one.
 */
public final class OSXAdapter {

  private OSXAdapter() {
  }

  /**
   * Calls the method on the target when the desktop asks the program to quit.
   */
  public static void setQuitHandler(Object target, Method quit) {
    Desktop.getDesktop().setQuitHandler((event, response) -> {
      try {
        quit.invoke(target);
      } catch (ReflectiveOperationException e) {
        HeadwayLogger.logStackTrace(e);
      }
      response.cancelQuit();
    });
  }
}
