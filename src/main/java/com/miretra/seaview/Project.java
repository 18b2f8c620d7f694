package com.miretra.seaview;

import com.miretra.foundation.xb.ModelFactory;
import com.miretra.util.job.Job;
import com.miretra.widgets.sourcepath.ProjectSettings;

import java.io.File;

/**
 * A project as read from its project file by a language pack; it knows how to build its model.
 */
public abstract class Project {

  private final String name;

  private final File file;

  private final ProjectSettings settings = new ProjectSettings();

  protected Project(String name, File file) {
    this.name = name;
    this.file = file;
  }

  public String getName() {
    return name;
  }

  /** The project file. */
  public File getFile() {
    return file;
  }

  /** The settings the project's settings panels edit, such as its source paths. */
  public ProjectSettings getSettings() {
    return settings;
  }

  /** Makes the loaders and settings of the files the project keeps. */
  public SettingsManager getSettingsManager() {
    return new SettingsManager(this);
  }

  /** The options the project file gives. */
  public abstract Object getOptions();

  /** Whether the project has changes not yet saved; none can be made yet. */
  public boolean isModified() {
    return false;
  }

  /** Whether the project is marked normal in the window's title; no project is yet. */
  public boolean isNormal() {
    return false;
  }

  /** The project's saved diagrams; a project file keeps none yet, so null. */
  public Object getDiagrams() {
    return null;
  }

  /** The project's restructuring actions; a project file keeps none yet, so null. */
  public Object getActions() {
    return null;
  }

  /**
   * Builds the model of the project.
   *
   * @param mode {@link ParserJob#FULL} or {@link ParserJob#INCREMENTAL}
   */
  public abstract ModelFactory buildModel(Job job, int mode);
}
