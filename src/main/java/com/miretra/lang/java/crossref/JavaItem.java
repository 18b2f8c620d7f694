package com.miretra.lang.java.crossref;

import com.miretra.foundation.xb.ModelItem;

/**
 * An item of the Java model that has a qualified name (a class, a member, a file).
 */
public interface JavaItem extends ModelItem {

  /** The dotted qualified name, e.g. <code>a.b.C$D</code>. */
  String getQualifiedName();
}
