package com.miretra.lang.java.crossref;

import com.miretra.lang.java.ClassName;

/**
 * A class of the Java model.
 */
public interface ClassItem extends JavaItem {

  ClassName getClassName();

  /** Bytes of code of the class's methods. */
  int getCodeLength();
}
