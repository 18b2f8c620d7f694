/*
 * Shows at the foot of the window which project is open, with its project file in brackets when
 * the controller has one. It is updated only through the controller's open and close events.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.seaview.Project;
import com.miretra.seaview.browser.BrowserAdapter;
import com.miretra.seaview.browser.BrowserController;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The line at the foot of the window: which project is open.
 */
public class StatusBar extends JPanel {

  private final JLabel text = new JLabel("No project open");

  public StatusBar(BrowserController controller) {
    super(new BorderLayout());
    setBorder(BorderFactory.createEmptyBorder(2, 6, 2, 6));
    add(text, BorderLayout.WEST);
    controller.addBrowserListener(new BrowserAdapter() {
      @Override
      public void onProjectOpened(Project project) {
        // For a project "demo" with no project file, this reads "Project demo".
        text.setText("Project " + project.getName()
            + (controller.getProjectFile() == null ? "" : " (" + controller.getProjectFile() + ")"));
      }

      @Override
      public void onProjectClosed(Project project) {
        text.setText("No project open");
      }
    });
  }
}
