package com.miretra.lang.java.classpath;

import com.miretra.lang.java.ClassName;

import java.io.File;

/**
 * A class file whose path in its classpath entry does not match the class it holds: the entry
 * is not the root of the package tree.
 */
public class ClasspathProblem {

  private final ClassFile classFile;

  private final ClassName entryName;

  private final ClassName bytecodeName;

  public ClasspathProblem(ClassFile classFile, ClassName entryName, ClassName bytecodeName) {
    this.classFile = classFile;
    this.entryName = entryName;
    this.bytecodeName = bytecodeName;
  }

  public ClassFile getClassFile() {
    return classFile;
  }

  /**
   * The folder that would be the right classpath entry, or null if none can be told.
   */
  public String getSuggestedPath() {
    if (classFile.entry.isArchive()) {
      return null;
    }
    String entry = entryName.toString();
    String bytecode = bytecodeName.toString();
    File root = classFile.entry.getFile();
    if (entry.endsWith("/" + bytecode)) {
      // the entry is above the package root
      return new File(root, entry.substring(0, entry.length() - bytecode.length() - 1)).getPath();
    }
    if (bytecode.endsWith("/" + entry)) {
      // the entry is inside the package tree
      int up = bytecode.substring(0, bytecode.length() - entry.length() - 1).split("/").length;
      for (int i = 0; i < up && root != null; i++) {
        root = root.getParentFile();
      }
      return root == null ? null : root.getPath();
    }
    return null;
  }

  @Override
  public String toString() {
    return classFile + " holds " + bytecodeName + ", not " + entryName;
  }
}
