package com.miretra.seaview.browser.actions;

import com.miretra.seaview.browser.BrowserController;
import com.miretra.util.xml.XmlOutputters;
import com.miretra.util.xml.XmlUtils;
import com.miretra.widgets.actions.ActionCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Iterator;

import javax.swing.Action;

import org.jdom.Attribute;
import org.jdom.Element;
import org.jdom.filter.ElementFilter;
import org.jdom.input.SAXBuilder;

/**
 * Writes the open project's settings (its source paths) into its project file, keeping the rest of
 * the file as it was.
 */
public class SaveProjectAction extends ActionCallback {

  protected final BrowserController controller;

  public SaveProjectAction(BrowserController controller) {
    this.controller = controller;
  }

  @Override
  public void perform(Action action) {
    if (controller.getProject() != null)
      save(controller.getProjectFile(), null);
  }

  /**
   * Writes the project file with the project's source paths to the file; the paths it holds relative
   * to its folder are made absolute when the file is in another folder.
   *
   * @param name the project's new name, or null to keep it
   * @return whether the file was written
   */
  protected boolean save(File to, String name) {
    File dir = controller.getProjectFile().getAbsoluteFile().getParentFile();
    try {
      Element root = new SAXBuilder().build(controller.getProjectFile()).getRootElement();
      if (!dir.equals(to.getAbsoluteFile().getParentFile()))
        for (Iterator<?> i = root.getDescendants(new ElementFilter()); i.hasNext();) {
          Element e = (Element) i.next();
          Attribute path = e.getAttribute(e.getName().equals("option") ? "value" : "path");
          if (path != null && !new File(path.getValue()).isAbsolute()
              && (!e.getName().equals("option") || new File(dir, path.getValue()).exists()))
            path.setValue(new File(dir, path.getValue()).getPath());
        }
      if (name != null)
        root.setAttribute("name", name);
      root.removeChildren("sourcepath");
      controller.getProject().getSettings().getSourcePaths().writeXml(XmlUtils.addChild(root, "sourcepath"));
      return write(controller, root, to);
    } catch (Exception e) {
      controller.getApplication().getErrorReporter().report("Cannot save project " + to, e);
      return false;
    }
  }

  /**
   * Writes a project file; a failure is reported to the user.
   *
   * @return whether the file was written
   */
  static boolean write(BrowserController controller, Element root, File file) {
    try (OutputStream out = new FileOutputStream(file)) {
      XmlOutputters.DEFAULT.output(root, out);
      return true;
    } catch (Exception e) {
      controller.getApplication().getErrorReporter().report("Cannot write project file " + file, e);
      return false;
    }
  }

  /** The file, with the project file extension added when it has none. */
  static File withExtension(File file) {
    return file.getName().endsWith(".hsp") ? file : new File(file.getPath() + ".hsp");
  }
}
