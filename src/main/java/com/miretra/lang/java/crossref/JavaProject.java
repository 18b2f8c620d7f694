package com.miretra.lang.java.crossref;

import com.miretra.foundation.xb.ModelFactory;
import com.miretra.lang.java.classpath.Classpath;
import com.miretra.seaview.Project;
import com.miretra.util.job.Job;
import com.miretra.util.path.PathList;

import java.io.File;

/**
 * A Java project read from its project file: it builds its model with a
 * {@link ProjectModelBuilder} and keeps the classpath and source tree the build found.
 */
public class JavaProject extends Project implements ModelCallback {

  private final ProjectConfigBuilder config = new ProjectConfigBuilder(this);

  private Classpath classpath;

  private PathList sourceTree;

  public JavaProject(String name, File file) {
    super(name, file);
    config.setName(name);
  }

  /** The settings the project file gives. */
  public ProjectConfigBuilder getConfig() {
    return config;
  }

  @Override
  public ProjectOptions getOptions() {
    return config.build();
  }

  /**
   * Builds the whole model whatever the mode.
   */
  @Override
  public ModelFactory buildModel(Job job, int mode) {
    return new ProjectModelBuilder(config.build(), job).model;
  }

  /**
   * Keeps what the build found; a project whose file names no source paths takes the source tree
   * as its source paths.
   */
  @Override
  public void process(Classpath classpath, PathList sourceTree) {
    this.classpath = classpath;
    this.sourceTree = sourceTree;
    if (sourceTree != null && getSettings().getSourcePaths().size() == 0) {
      getSettings().getSourcePaths().copyFrom(sourceTree);
    }
  }

  /** The classpath of the last build, or null. */
  public Classpath getClasspath() {
    return classpath;
  }

  /** The source folders found by the last build (Maven and Eclipse projects), or null. */
  public PathList getSourceTree() {
    return sourceTree;
  }
}
