package com.miretra.seaview;

import com.miretra.foundation.hiView.HiView;
import com.miretra.foundation.hiView.HiViewSpec;
import com.miretra.foundation.xb.ModelFactory;
import com.miretra.util.job.Job;
import com.miretra.util.xml.XmlOutputters;
import com.miretra.util.xml.XmlUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import lombok.SneakyThrows;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * The model provider of a project read from a project file.
 */
public class FileLoader implements ModelProvider {

  private Project project;

  private File file;

  private ModelFactory modelFactory;

  private final Map<HiViewSpec, HiView> views = new HashMap<HiViewSpec, HiView>();

  private final ModelSettings settings;

  public FileLoader(Project project, File file) {
    this(project, file, new ModelSettings());
  }

  /**
   * @param settings the settings the file is read into, or written from when it is missing
   */
  public FileLoader(Project project, File file, ModelSettings settings) {
    this.project = project;
    this.file = file;
    this.settings = settings;
  }

  public File getFile() {
    return file;
  }

  public void setFile(File file) {
    this.file = file;
  }

  /** The options the project was read with. */
  public Object getOptions() {
    return project.getOptions();
  }

  public Project getProject() {
    return project;
  }

  /**
   * Takes the project as read again from its file.
   *
   * @param clear whether the model built so far, and its views, are dropped
   */
  public void reload(Project project, boolean clear) {
    this.project = project;
    if (clear) {
      modelFactory = null;
      views.clear();
    }
  }

  /**
   * Reads the source paths of the project file into the settings, over the values they hold; a
   * missing file is written as a project file of the project's name with the settings' source paths.
   */
  @SneakyThrows
  public void run() {
    if (file.exists()) {
      Element sourcePaths = new SAXBuilder().build(file).getRootElement().getChild("sourcepath");
      if (sourcePaths != null) {
        settings.getSourcePaths().readXml(sourcePaths);
      }
    } else {
      Element root = new Element("project").setAttribute("name", project.getName());
      settings.getSourcePaths().writeXml(XmlUtils.addChild(root, "sourcepath"));
      try (OutputStream out = new FileOutputStream(file)) {
        XmlOutputters.DEFAULT.output(root, out);
      }
    }
  }

  @Override
  public ModelFactory getModelFactory() {
    return modelFactory;
  }

  @Override
  public void buildModel(Job job, int mode) {
    modelFactory = project.buildModel(job, mode);
  }

  @Override
  public ModelSettings getSettings() {
    return settings;
  }

  @Override
  public HiView findView(HiViewSpec spec) {
    return views.get(spec);
  }

  @Override
  public void putView(HiViewSpec spec, HiView view) {
    views.put(spec, view);
  }
}
