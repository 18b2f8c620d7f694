/*
 * Builds a dialog around a source path panel loaded from the current project's settings, with the
 * panel's description above it and a status line below it. The panel is saved back into the
 * settings only when the user confirms with OK.
 */
package com.miretra.seaview.browser.actions;

import com.miretra.seaview.Project;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.widgets.actions.ActionCallback;
import com.miretra.widgets.sourcepath.SettingsPanel;
import com.miretra.widgets.sourcepath.SourcePathPanel;

import java.awt.BorderLayout;

import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Edits the open project's settings (its source paths) in a dialog; confirmed, the panel saves
 * them into the project's settings, which the source viewer reads.
 */
public class ProjectPropertiesAction extends ActionCallback {

  private final BrowserController controller;

  public ProjectPropertiesAction(BrowserController controller) {
    this.controller = controller;
  }

  @Override
  public void perform(Action action) {
    Project project = controller.getProject();
    // With no project open there are no settings to edit, so no dialog is shown.
    if (project == null)
      return;
    SettingsPanel panel = new SourcePathPanel();
    panel.load(project.getSettings());
    // A single space keeps the empty status label at text height, so the layout does not jump when
    // a message arrives.
    JLabel status = new JLabel(" ");
    // A null status resets the label to that space.
    panel.addPropertyChangeListener("status", e -> status.setText(e.getNewValue() == null ? " " : (String) e.getNewValue()));
    JPanel content = new JPanel(new BorderLayout(8, 8));
    // The width in the html body wraps the description at about 360 pixels.
    content.add(new JLabel("<html><body style='width: 360px'>" + panel.getDescription()), BorderLayout.NORTH);
    content.add(panel, BorderLayout.CENTER);
    content.add(status, BorderLayout.SOUTH);
    if (JOptionPane.showConfirmDialog(controller.getApplication().getFrame(), content,
        project.getName() + " - " + panel.getTitle(), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION)
      panel.save(project.getSettings());
  }
}
