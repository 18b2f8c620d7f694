package com.miretra.seaview;

import com.miretra.foundation.xb.ModelFactory;
import com.miretra.util.job.Job;

import java.io.File;

/**
 * The model provider of a project read from a project file.
 */
public class FileLoader implements ModelProvider {

  private Project project;

  private File file;

  private ModelFactory modelFactory;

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
   * @param clear whether the model built so far is dropped
   */
  public void reload(Project project, boolean clear) {
    this.project = project;
    if (clear) {
      modelFactory = null;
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
}
