/*
 * A class file that lies loose in a classpath folder; it is read by opening the file it wraps.
 */
package com.miretra.lang.java.classpath;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A file inside a classpath folder.
 */
public class FileEntry extends ClassFile {

  private final File file;

  FileEntry(Classpath.Entry entry, String name, File file) {
    super(entry, name);
    this.file = file;
  }

  @Override
  public File getFile() {
    return file;
  }

  @Override
  public InputStream openStream() throws IOException {
    // Each call opens a new stream, which the caller must close; a missing file fails here with an
    // IOException.
    return new FileInputStream(file);
  }
}
