package com.miretra.seaview;

import java.io.File;

/**
 * How a language pack's project is given on the command line: the path of a project file, which
 * the pack's loader reads.
 */
public class ProjectArgs {

  private final String extension;

  private final ModelLoader loader;

  /**
   * @param extension the extension of project files, e.g. ".hsp"
   * @param loader reads a project file
   */
  public ProjectArgs(String extension, ModelLoader loader) {
    this.extension = extension;
    this.loader = loader;
  }

  /** Whether the argument names a project file. */
  public boolean accepts(String spec) {
    return spec != null && spec.toLowerCase().endsWith(extension);
  }

  /** Reads the project file. */
  public FileLoader createLoader(File file) {
    return loader.load(file);
  }

  /** The lines that explain the project-spec argument. */
  public String[] getDescription() {
    return new String[] {"path of the project file (*" + extension + ")"};
  }
}
