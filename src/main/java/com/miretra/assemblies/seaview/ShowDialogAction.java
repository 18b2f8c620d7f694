/*
 * Packs a dialog, centres it over the S101Gui frame and shows it each time the action fires.
 */
package com.miretra.assemblies.seaview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

/**
 * Shows a dialog over the program's window.
 */
public class ShowDialogAction implements ActionListener {

  private final S101Gui application;
  private final JDialog dialog;

  public ShowDialogAction(S101Gui application, JDialog dialog) {
    this.application = application;
    this.dialog = dialog;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // Packing first sizes the dialog to its content, so the centring uses its final size.
    dialog.pack();
    dialog.setLocationRelativeTo(application.getFrame());
    dialog.setVisible(true);
  }
}
