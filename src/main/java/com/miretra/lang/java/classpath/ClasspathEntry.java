package com.miretra.lang.java.classpath;

import com.miretra.util.space.ZipSpace;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * An entry of a classpath archive; it can be read while the classpath is open.
 */
public class ClasspathEntry extends ClassFile {

  private final String entryName;

  ClasspathEntry(Classpath.Entry entry, String name, String entryName) {
    super(entry, name);
    this.entryName = entryName;
  }

  @Override
  public File getFile() {
    return entry.getFile();
  }

  @Override
  public InputStream openStream() throws IOException {
    return ((ZipSpace) entry.space).getInputStream(entryName);
  }

  @Override
  public String toString() {
    return getSource() + "!/" + entryName;
  }
}
