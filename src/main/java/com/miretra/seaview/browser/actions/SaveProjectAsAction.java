package com.miretra.seaview.browser.actions;

import com.miretra.seaview.browser.BrowserController;
import com.miretra.widgets.common.FilePickers;

import java.io.File;

import javax.swing.Action;

/**
 * Asks for a project file, writes the open project there with the same settings, under the new
 * file's name, and opens it.
 */
public class SaveProjectAsAction extends SaveProjectAction {

  public SaveProjectAsAction(BrowserController controller) {
    super(controller);
  }

  @Override
  public void perform(Action action) {
    if (controller.getProject() == null)
      return;
    File file = FilePickers.getInstance().pickFile(controller.getApplication().getFrame(),
        "Save project as", "Project files (*.hsp)", "hsp");
    if (file == null)
      return;
    file = withExtension(file);
    if (save(file, file.getName().replaceFirst("\\.hsp$", "")))
      controller.openProject(file);
  }
}
