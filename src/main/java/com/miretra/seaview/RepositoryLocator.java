package com.miretra.seaview;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.InflaterInputStream;

import org.jdom.Document;

/**
 * A file of a repository, found by its path relative to the repository's base (such as
 * <code>demo/s1/summary.hsx</code>). Files ending in <code>.hsx</code> hold deflated XML.
 */
public class RepositoryLocator {

  private final Repository repository;

  private final String location;

  public RepositoryLocator(Repository repository, String location) {
    this.repository = repository;
    this.location = location;
  }

  /** The path of the file relative to the repository's base. */
  public String getLocation() {
    return location;
  }

  /**
   * @param checkCompatibility passed to the repository
   */
  public InputStream openStream(boolean checkCompatibility) {
    return repository.openInputStream(location, checkCompatibility);
  }

  public OutputStream openOutputStream() {
    return repository.writeStream(this);
  }

  public Document readDocument(boolean checkCompatibility) {
    return repository.readDocument(this, checkCompatibility);
  }

  /** Reads the deflated XML of an <code>.hsx</code> file. */
  public Document readHsxDocument() {
    return repository.readDocument(new RepositoryLocator(repository, location) {
      @Override
      public InputStream openStream(boolean checkCompatibility) {
        return new InflaterInputStream(super.openStream(checkCompatibility));
      }
    }, false);
  }

  @Override
  public String toString() {
    return location;
  }
}
