package com.miretra.lang.java.crossref;

import com.miretra.foundation.xb.ModelItem;
import com.miretra.util.io.ResourcePath;

/**
 * A source file of the model, equal to any other source file of the same path.
 */
public class SourceFile implements ModelItem {

  private final ResourcePath path;

  private final ResourcePath root;

  /**
   * @param root the source folder the file is in, or null
   */
  public SourceFile(ResourcePath path, ResourcePath root) {
    this.path = path;
    this.root = root;
  }

  public ResourcePath getPath() {
    return path;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof SourceFile && ((SourceFile) o).path.equals(path);
  }

  @Override
  public int hashCode() {
    return path.hashCode();
  }

  @Override
  public String toString() {
    return path.toString();
  }
}
