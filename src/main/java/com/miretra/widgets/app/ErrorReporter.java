package com.miretra.widgets.app;

import com.miretra.logging.HeadwayLogger;

import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;

/**
 * Tells the user of a failure: logged, and shown in a dialog where there is a screen.
 */
public class ErrorReporter {

  public void report(String message, Throwable error) {
    HeadwayLogger.severe(message);
    if (error != null)
      HeadwayLogger.logStackTrace(error);
    if (!GraphicsEnvironment.isHeadless())
      JOptionPane.showMessageDialog(null, error == null ? message : message + "\n" + error,
          "Error", JOptionPane.ERROR_MESSAGE);
  }
}
