package com.miretra.lang.java.classpath;

import com.miretra.lang.java.ClassName;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.job.Job;
import com.miretra.util.space.SpaceEntry;
import com.miretra.util.space.SpaceVisitor;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Finds the class files (and XML files) of a classpath: in folders, and in jar, war and ear files
 * with the jars and wars they hold. A class found twice is taken from the first entry that holds
 * it.
 */
public class ClassFileLocator {

  /** Classes of a war file live under this folder. */
  static final String WAR_CLASSES = "WEB-INF/classes/";

  private final Classpath classpath;

  private final Map<ClassName, ClassFile> classFiles = new LinkedHashMap<ClassName, ClassFile>();

  private final Map<String, ClassFile> classFilesByPath = new LinkedHashMap<String, ClassFile>();

  public ClassFileLocator(Classpath classpath) {
    this.classpath = classpath;
  }

  /**
   * Lists the entries of every folder and (open) archive of the classpath.
   */
  public void locate(Job job) throws IOException {
    for (int i = 0; i < classpath.size() && !job.checkInterrupted(); i++) {
      final Classpath.Entry entry = classpath.get(i);
      if (entry.space == null) {
        continue;
      }
      entry.space.scan(new SpaceVisitor() {
        public void visit(SpaceEntry se) {
          add(entry, se);
        }
      }, true);
    }
  }

  private void add(Classpath.Entry entry, SpaceEntry se) {
    String path = se.getName();
    if (path.endsWith("/") || path.startsWith("META-INF/versions/")) {
      return;
    }
    if (se.getFile() == null && (path.endsWith(".jar") || path.endsWith(".war"))) {
      addNested(entry, path);
      return;
    }
    String name = path.startsWith(WAR_CLASSES) ? path.substring(WAR_CLASSES.length()) : path;
    ClassFile cf = se.getFile() != null ? new FileEntry(entry, name, se.getFile())
        : new ClasspathEntry(entry, name, path, null);
    add(cf, name, path);
  }

  /**
   * Adds the class files of a jar or war inside an ear or war.
   */
  private void addNested(Classpath.Entry entry, String archive) {
    try (ZipInputStream in = new ZipInputStream(
        new ClasspathEntry(entry, archive, archive, null).openStream())) {
      for (ZipEntry ze = in.getNextEntry(); ze != null; ze = in.getNextEntry()) {
        String path = ze.getName();
        String name = path.startsWith(WAR_CLASSES) ? path.substring(WAR_CLASSES.length()) : path;
        if (name.endsWith(".class")) {
          add(new ClasspathEntry(entry, name, archive + "!/" + path, in.readAllBytes()), name,
              archive + "!/" + path);
        }
      }
    }
    catch (IOException e) {
      HeadwayLogger.warning("Cannot read " + entry + "!/" + archive + " (" + e.getMessage() + ")");
    }
  }

  private void add(ClassFile cf, String name, String path) {
    if (name.endsWith(".class") && !name.endsWith("module-info.class")
        && !name.endsWith("package-info.class")) {
      ClassName cn = ClassName.valueOf(name.substring(0, name.length() - 6));
      if (!classFiles.containsKey(cn)) {
        classFiles.put(cn, cf);
      }
      else {
        HeadwayLogger.debug("Duplicate class " + cf + " skipped");
      }
    }
    else if (!name.endsWith(".xml")) {
      return;
    }
    if (!classFilesByPath.containsKey(path)) {
      classFilesByPath.put(path, cf);
    }
  }

  public Map<ClassName, ClassFile> getClassFiles() {
    return classFiles;
  }

  /** The class and XML files, by their path in their classpath entry. */
  public Map<String, ClassFile> getClassFilesByPath() {
    return classFilesByPath;
  }
}
