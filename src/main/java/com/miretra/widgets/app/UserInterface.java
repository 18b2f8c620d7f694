package com.miretra.widgets.app;

import com.miretra.logging.HeadwayLogger;

import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;

/**
 * How an application talks to its user: message dialogs where there is a screen, the log otherwise.
 */
public class UserInterface {

  private final String profileName;

  public UserInterface(String profileName) {
    this.profileName = profileName;
  }

  /**
   * The user profile the options are kept under, or null for the default one.
   */
  public String getProfileName() {
    return profileName;
  }

  public void showError(String message) {
    HeadwayLogger.severe(message);
    if (!GraphicsEnvironment.isHeadless())
      JOptionPane.showMessageDialog(null, message, "Error", JOptionPane.ERROR_MESSAGE);
  }
}
