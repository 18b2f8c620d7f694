package com.miretra.seaview.browser.actions;

import com.miretra.seaview.browser.BrowserController;
import com.miretra.util.xml.XmlUtils;
import com.miretra.widgets.actions.ActionCallback;
import com.miretra.widgets.common.FilePickers;

import java.io.File;

import javax.swing.Action;

import org.jdom.Element;

/**
 * Asks for a new project file and the class folder or jar it reads, writes a classpath project of
 * that one entry, named after the file, and opens it.
 */
public class NewProjectAction extends ActionCallback {

  private final BrowserController controller;

  public NewProjectAction(BrowserController controller) {
    this.controller = controller;
  }

  @Override
  public void perform(Action action) {
    File file = FilePickers.getInstance().pickFile(controller.getApplication().getFrame(),
        "New project", "Project files (*.hsp)", "hsp");
    if (file == null)
      return;
    File classes = FilePickers.getInstance().pickFileOrDirectory(controller.getApplication().getFrame(),
        "Class folder or jar of the project", "Jar files (*.jar)", "jar");
    if (classes == null)
      return;
    file = SaveProjectAction.withExtension(file);
    Element root = new Element("project").setAttribute("name", file.getName().replaceFirst("\\.hsp$", ""))
        .setAttribute("type", "classpath");
    XmlUtils.addChild(XmlUtils.addChild(root, "classpath"), "entry").setAttribute("path", classes.getAbsolutePath());
    if (SaveProjectAction.write(controller, root, file))
      controller.openProject(file);
  }
}
