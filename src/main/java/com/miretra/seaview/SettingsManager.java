package com.miretra.seaview;

import java.io.File;

/**
 * Makes the loaders and settings of the files a project keeps (see {@link CachedFile}).
 */
public class SettingsManager {

  private final Project project;

  public SettingsManager(Project project) {
    this.project = project;
  }

  /** A loader of the file for the project; the file is read when the loader runs. */
  public FileLoader createLoader(File file) {
    return new FileLoader(project, file);
  }

  /** New settings holding no values. */
  public ModelSettings createSettings() {
    return new ModelSettings();
  }
}
