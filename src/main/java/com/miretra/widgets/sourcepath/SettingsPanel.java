package com.miretra.widgets.sourcepath;

import javax.swing.JPanel;

/**
 * One panel of a settings dialog: it loads its values from a settings object, and saves them back
 * when the dialog is confirmed. Its status message is reported as the "status" property.
 */
public abstract class SettingsPanel extends JPanel {

  public abstract String getTitle();

  public abstract String getDescription();

  public abstract void load(Object settings);

  /**
   * @return false when the values can't be saved as they are
   */
  public abstract boolean save(Object settings);

  /**
   * What is wrong with the values, or null.
   */
  public abstract String getStatusMessage();

  /**
   * Reports the status message again, after the values changed.
   */
  public void updateStatus() {
    firePropertyChange("status", null, getStatusMessage());
  }
}
