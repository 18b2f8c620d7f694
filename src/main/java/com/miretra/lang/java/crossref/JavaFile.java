package com.miretra.lang.java.crossref;

import com.miretra.lang.java.ClassName;
import com.miretra.util.io.ResourcePath;

/**
 * The class file of a class; it is its own key, equal to the file of the same class.
 */
public class JavaFile implements FileItem {

  private final ClassName className;

  private final ResourcePath location;

  /**
   * @param location the classpath entry the file is in, or null
   */
  public JavaFile(ClassName className, ResourcePath location) {
    this.className = className;
    this.location = location;
  }

  public ClassName getClassName() {
    return className;
  }

  @Override
  public Object getFileKey() {
    return this;
  }

  @Override
  public String getQualifiedName() {
    return className.toString().replace('/', '.');
  }

  @Override
  public ResourcePath getLocation() {
    return location;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof JavaFile && ((JavaFile) o).className.equals(className);
  }

  @Override
  public int hashCode() {
    return className.hashCode();
  }

  @Override
  public String toString() {
    return className + ".class";
  }
}
