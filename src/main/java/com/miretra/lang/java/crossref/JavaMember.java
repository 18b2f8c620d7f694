package com.miretra.lang.java.crossref;

/**
 * A field or method of the Java model.
 */
public interface JavaMember extends JavaItem {

  /** The key of the member in the model graph. */
  Object getMemberKey();
}
