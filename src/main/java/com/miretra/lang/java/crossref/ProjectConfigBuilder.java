/*
 * Collects project settings through setters and turns them into ProjectOptions; setters may be
 * called in any order, and unset fields keep the defaults below. Each build() call passes the
 * current values positionally to the ProjectOptions constructor, so the builder can be reused
 * after changing some settings.
 */
package com.miretra.lang.java.crossref;

import com.miretra.lang.java.classpath.Classpath;
import com.miretra.util.model.ModelFilter;
import com.miretra.util.model.ModelOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ProjectConfigBuilder {

  private String name = null;
  private String label = null;
  private Classpath classpath = null;
  /**
   * Type resolution and caching default to on; sources, verbose output and strict mode default to
   * off.
   */
  private boolean resolveTypes = true;
  private boolean includeSources = false;
  private boolean verbose = false;
  private boolean useCache = true;
  private ModelFilter filter = null;
  private ModelOptions options = null;
  private String outputPath = null;
  private ModelCallback context = null;
  private List<File> classpathFiles = new ArrayList<File>();
  private List<String> excludes = new ArrayList<String>();
  private boolean strict = false;

  public ProjectConfigBuilder(ModelCallback context) {
    this.context = context;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  /**
   * Keeps the caller's list reference, so later changes to that list are seen by the next build().
   */
  public void setClasspathFiles(List<File> classpathFiles) {
    this.classpathFiles = classpathFiles;
  }

  public void setExcludes(List<String> excludes) {
    this.excludes = excludes;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setClasspath(Classpath classpath) {
    this.classpath = classpath;
  }

  public void setResolveTypes(boolean resolveTypes) {
    this.resolveTypes = resolveTypes;
  }

  public void setIncludeSources(boolean includeSources) {
    this.includeSources = includeSources;
  }

  public void setUseCache(boolean useCache) {
    this.useCache = useCache;
  }

  public void setFilter(ModelFilter filter) {
    this.filter = filter;
  }

  public void setOptions(ModelOptions options) {
    this.options = options;
  }

  public void setVerbose(boolean verbose) {
    this.verbose = verbose;
  }

  public void setOutputPath(String outputPath) {
    this.outputPath = outputPath;
  }

  public void setStrict(boolean strict) {
    this.strict = strict;
  }

  /**
   * Argument order must match the ProjectOptions constructor; the two lists are handed over as
   * references.
   */
  public ProjectOptions build() {
    return new ProjectOptions(classpath, resolveTypes, includeSources, verbose,
        useCache, filter, options, name, label, outputPath, context,
        classpathFiles, excludes, strict);
  }
}
