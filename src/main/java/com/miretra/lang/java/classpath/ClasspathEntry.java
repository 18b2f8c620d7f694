package com.miretra.lang.java.classpath;

import com.miretra.util.space.ZipSpace;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * An entry of a classpath archive (or of an archive inside it); it can be read while the
 * classpath is open.
 */
public class ClasspathEntry extends ClassFile {

  private final String entryName;

  /** The content of an entry of an archive inside the archive, otherwise null. */
  private final byte[] data;

  ClasspathEntry(Classpath.Entry entry, String name, String entryName, byte[] data) {
    super(entry, name);
    this.entryName = entryName;
    this.data = data;
  }

  @Override
  public File getFile() {
    return entry.getFile();
  }

  @Override
  public InputStream openStream() throws IOException {
    if (data != null) {
      return new ByteArrayInputStream(data);
    }
    return ((ZipSpace) entry.space).getInputStream(entryName);
  }

  @Override
  public String toString() {
    return getSource() + "!/" + entryName;
  }
}
