package com.miretra.assemblies.seaview;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.commandLine.ArgList;

import javax.swing.JOptionPane;

/**
 * Starts the desktop program on the event thread; a start that fails is reported and ends the
 * program with status 1.
 */
public class GuiLauncher implements Runnable {

  private final String[] args;

  public GuiLauncher(String[] args) {
    this.args = args;
  }

  @Override
  public void run() {
    try {
      new S101Gui(new ArgList(args));
    } catch (Throwable e) {
      HeadwayLogger.logStackTrace(e);
      JOptionPane.showMessageDialog(null, "The program could not start:\n" + e, "Error", JOptionPane.ERROR_MESSAGE);
      System.exit(1);
    }
  }
}
