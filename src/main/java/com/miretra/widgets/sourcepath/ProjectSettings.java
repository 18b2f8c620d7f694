package com.miretra.widgets.sourcepath;

import com.miretra.util.path.PathList;

/**
 * The settings of a project that its settings panels edit: the folders of its source files.
 */
public class ProjectSettings {

  private PathList sourcePaths = new PathList();

  public PathList getSourcePaths() {
    return sourcePaths;
  }

  public void setSourcePaths(PathList sourcePaths) {
    this.sourcePaths = sourcePaths;
  }
}
