package com.miretra.lang.java.crossref;

import com.miretra.lang.java.classpath.Classpath;
import com.miretra.util.model.ModelFilter;
import com.miretra.util.model.ModelOptions;

import java.io.File;
import java.util.List;

/**
 * What a {@link ProjectModelBuilder} builds from, as collected by a {@link ProjectConfigBuilder}.
 * The values that have no field of their own are named options of the {@link ModelOptions}:
 * <code>type</code> (a {@link JProjectType#type()}), <code>projectPath</code> (a pom file or
 * folder, or an Eclipse workspace), <code>namemap</code>, and the flags <code>detailed</code>,
 * <code>indexByPath</code>, <code>allowEmpty</code>, <code>connectMembers</code>,
 * <code>includeUnexported</code> and <code>includeFlagged</code>.
 */
public class ProjectOptions {

  private final Classpath classpath;
  private final boolean resolveTypes;
  private final boolean includeSources;
  private final boolean verbose;
  private final boolean useCache;
  private final ModelFilter filter;
  private final ModelOptions options;
  private final String name;
  private final String label;
  private final String outputPath;
  private final ModelCallback callback;
  private final List<File> pomFiles;
  private final List<String> excludedProjects;
  private final boolean strict;

  public ProjectOptions(Classpath classpath, boolean resolveTypes, boolean includeSources,
      boolean verbose, boolean useCache, ModelFilter filter, ModelOptions options, String name,
      String label, String outputPath, ModelCallback callback, List<File> pomFiles,
      List<String> excludedProjects, boolean strict) {
    this.classpath = classpath;
    this.resolveTypes = resolveTypes;
    this.includeSources = includeSources;
    this.verbose = verbose;
    this.useCache = useCache;
    this.filter = filter;
    this.options = options != null ? options : new ModelOptions();
    this.name = name;
    this.label = label;
    this.outputPath = outputPath;
    this.callback = callback;
    this.pomFiles = pomFiles;
    this.excludedProjects = excludedProjects;
    this.strict = strict;
  }

  public Classpath getClasspath() {
    return classpath;
  }

  public ModelFilter getFilter() {
    return filter;
  }

  public ModelCallback getCallback() {
    return callback;
  }

  public String getProjectType() {
    return options.getString("type");
  }

  /** The pom files of a Maven project. */
  public List<File> getPomFiles() {
    return pomFiles;
  }

  /** The Eclipse projects left out. */
  public List<String> getExcludedProjects() {
    return excludedProjects;
  }

  public String getProjectPath() {
    return options.getString("projectPath");
  }

  public String getNamemapFile() {
    return options.getString("namemap");
  }

  /** Whether class and XML files are also listed by path (needed for Spring bean files). */
  public boolean isIndexByPath() {
    return options.getBoolean("indexByPath", false);
  }

  public boolean isAllowEmpty() {
    return options.getBoolean("allowEmpty", false);
  }

  /** Whether members have nodes of their own; otherwise they fold into their class. */
  public boolean isDetailed() {
    return options.getBoolean("detailed", true);
  }

  public boolean isConnectMembers() {
    return options.getBoolean("connectMembers", false);
  }

  public boolean isIncludeUnexported() {
    return options.getBoolean("includeUnexported", true);
  }

  public boolean isIncludeFlagged() {
    return options.getBoolean("includeFlagged", true);
  }
}
