/*
 * Shows the open project's name in bold and, under it, the absolute path of the controller's
 * project file (an empty line when the controller has none). It tracks the project through the
 * open and close events and offers it as the view's selection.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.seaview.Project;
import com.miretra.seaview.browser.BrowserAdapter;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.ViewPanel;
import com.miretra.widgets.views.SelectionSource;
import com.miretra.widgets.views.View;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * The project view: the name and file of the open project.
 */
public class ProjectPanel extends ViewPanel implements View, SelectionSource {

  private final JLabel label = new JLabel("No project open", SwingConstants.CENTER);
  /**
   * Set on open and cleared on close; getSelection reads it.
   */
  private Project project;

  public ProjectPanel() {
    super();
    setLayout(new BorderLayout());
    add(label, BorderLayout.CENTER);
  }

  @Override
  public void install(BrowserController controller) {
    controller.addBrowserListener(new BrowserAdapter() {
      @Override
      public void onProjectOpened(Project opened) {
        project = opened;
        label.setText("<html><center><b>" + opened.getName() + "</b><br>"
            + (controller.getProjectFile() == null ? "" : controller.getProjectFile().getAbsolutePath()) + "</center></html>");
      }

      @Override
      public void onProjectClosed(Project closed) {
        project = null;
        label.setText("No project open");
      }
    });
  }

  @Override
  public View getView() {
    return this;
  }

  @Override
  public String getTitle() {
    return "Project";
  }

  @Override
  public SelectionSource getSelectionSource() {
    return this;
  }

  @Override
  public Object[] getSelection() {
    // The selection is the open project alone, or empty when no project is open.
    return project == null ? new Object[0] : new Object[] {project};
  }
}
