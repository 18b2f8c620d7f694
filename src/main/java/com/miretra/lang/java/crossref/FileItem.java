package com.miretra.lang.java.crossref;

/**
 * A file of the Java model: a class file holding a class, inside the file of its outer class if
 * it is nested.
 */
public interface FileItem extends JavaItem, Locatable {

  /** The key of the file in the model graph. */
  Object getFileKey();
}
