package com.miretra.lang.java.crossref;

import com.miretra.lang.java.ClassName;
import com.miretra.util.io.ResourcePath;

/**
 * The node of a classpath location (folder or archive), with the version of its project.
 */
public class LocationVertex extends ClassNode {

  private final ResourcePath path;

  private final String version;

  public LocationVertex(ResourcePath path, String version) {
    this.path = path;
    this.version = version;
  }

  /** The location, or null if it is not on the classpath. */
  public ResourcePath getPath() {
    return path;
  }

  public String getVersion() {
    return version;
  }

  @Override
  public Object getId() {
    return "location:" + path + ":" + version;
  }

  @Override
  public ClassName getClassName() {
    return null;
  }
}
