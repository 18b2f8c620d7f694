package com.miretra.lang.java.classpath;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.io.ResourcePath;
import com.miretra.util.space.DirectorySpace;
import com.miretra.util.space.Space;
import com.miretra.util.space.ZipSpace;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * An ordered list of places that hold class files: folders, and jar, ear or war files.
 */
public class Classpath {

  private final List<Entry> entries = new ArrayList<Entry>();

  private final File base;

  private Classpath(File base) {
    this.base = base;
  }

  /**
   * @param paths the folders and archives, in order
   * @param base the folder that relative paths are resolved against, or null for the working one
   */
  public static Classpath create(List<String> paths, File base) {
    Classpath cp = new Classpath(base);
    for (String path : paths) {
      cp.add(path);
    }
    return cp;
  }

  public int size() {
    return entries.size();
  }

  public Entry get(int i) {
    return entries.get(i);
  }

  /**
   * Adds an entry of another classpath, or a path given as a String or File.
   */
  public void add(Object entry) {
    if (entry instanceof Entry) {
      entries.add((Entry) entry);
    }
    else {
      File f = entry instanceof File ? (File) entry : new File(String.valueOf(entry));
      if (!f.isAbsolute() && base != null) {
        f = new File(base, f.getPath());
      }
      entries.add(new Entry(f.getAbsoluteFile()));
    }
  }

  /**
   * Opens the archives, so their entries can be listed and read.
   */
  public void open() throws IOException {
    for (Entry e : entries) {
      if (e.space instanceof ZipSpace) {
        ((ZipSpace) e.space).open();
      }
    }
  }

  public void close() throws IOException {
    for (Entry e : entries) {
      if (e.space instanceof ZipSpace) {
        ((ZipSpace) e.space).close();
      }
    }
  }

  /**
   * The entry (folder or open archive) that holds the resource, by its path with '/' separators.
   *
   * @return the entry's path, or null if no entry holds it
   */
  public ResourcePath findResource(String path) throws IOException {
    for (Entry e : entries) {
      if (e.space instanceof DirectorySpace && new File(e.file, path).isFile()) {
        return e.getPath();
      }
      if (e.space instanceof ZipSpace) {
        try {
          ((ZipSpace) e.space).getInputStream(path).close();
          return e.getPath();
        }
        catch (FileNotFoundException notHere) {
          // not in this archive
        }
      }
    }
    return null;
  }

  @Override
  public String toString() {
    return entries.toString();
  }

  /**
   * One folder or archive of a classpath.
   */
  public static class Entry {

    private final File file;

    final Space space;

    Entry(File file) {
      this.file = file;
      Space s = null;
      try {
        s = file.isDirectory() ? new DirectorySpace(file) : new ZipSpace(file);
      }
      catch (FileNotFoundException e) {
        HeadwayLogger.warning("Classpath entry not found: " + file);
      }
      this.space = s;
    }

    public File getFile() {
      return file;
    }

    public ResourcePath getPath() {
      return ResourcePath.fromFile(file);
    }

    /** Whether the entry is an archive (jar, ear or war) rather than a folder. */
    public boolean isArchive() {
      return space instanceof ZipSpace;
    }

    @Override
    public String toString() {
      return file.getPath();
    }
  }
}
