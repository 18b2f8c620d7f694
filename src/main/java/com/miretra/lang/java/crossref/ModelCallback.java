/*
 * Receives the final classpath and source tree after a model is built.
 */
package com.miretra.lang.java.crossref;

import com.miretra.lang.java.classpath.Classpath;
import com.miretra.util.path.PathList;

public interface ModelCallback {
  public void process(Classpath classpath, PathList pathList);
}
