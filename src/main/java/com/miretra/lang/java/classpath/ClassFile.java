package com.miretra.lang.java.classpath;

import com.miretra.util.io.ResourcePath;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * A file found on a classpath: a class file or another resource, such as a bean XML file.
 */
public abstract class ClassFile {

  final Classpath.Entry entry;

  final String name;

  ClassFile(Classpath.Entry entry, String name) {
    this.entry = entry;
    this.name = name;
  }

  /** The classpath entry (folder or archive) that holds the file. */
  public ResourcePath getSource() {
    return entry.getPath();
  }

  /** The path of the file inside its classpath entry, with '/' separators. */
  public String getName() {
    return name;
  }

  /** The file itself, or for an archive entry, the archive. */
  public abstract File getFile();

  public abstract InputStream openStream() throws IOException;

  @Override
  public String toString() {
    return getSource() + "/" + name;
  }
}
