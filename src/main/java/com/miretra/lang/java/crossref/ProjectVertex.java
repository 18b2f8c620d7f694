/*
 * The model node of a project or module, identified by its name and version.
 */
package com.miretra.lang.java.crossref;

import com.miretra.lang.java.ClassName;

/**
 * The node of a (Maven) project or module.
 */
public class ProjectVertex extends ClassNode {

  private final String name;

  private final String version;

  public ProjectVertex(String name, String version) {
    this.name = name;
    this.version = version;
  }

  public String getName() {
    return name;
  }

  public String getVersion() {
    return version;
  }

  @Override
  public Object getId() {
    // A name with two versions gives two different ids; a null version shows as "null" in the id.
    return "project:" + name + ":" + version;
  }

  @Override
  public ClassName getClassName() {
    // A project belongs to no class, so it has no class name.
    return null;
  }
}
