package com.miretra.seaview;

import com.miretra.foundation.hiView.HiView;
import com.miretra.foundation.hiView.HiViewSpec;
import com.miretra.foundation.xb.ModelFactory;
import com.miretra.util.job.Job;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The model provider of a project read from a project file.
 */
public class FileLoader implements ModelProvider {

  private Project project;

  private File file;

  private ModelFactory modelFactory;

  private final Map<HiViewSpec, HiView> views = new HashMap<HiViewSpec, HiView>();

  private HiView currentView;

  public FileLoader(Project project, File file) {
    this.project = project;
    this.file = file;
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
      currentView = null;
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
  public HiView findView(HiViewSpec spec) {
    return views.get(spec);
  }

  @Override
  public void putView(HiViewSpec spec, HiView view) {
    views.put(spec, view);
  }

  @Override
  public void setCurrentView(HiView view) {
    currentView = view;
  }
}
