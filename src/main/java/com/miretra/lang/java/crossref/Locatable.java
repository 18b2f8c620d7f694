package com.miretra.lang.java.crossref;

import com.miretra.util.io.ResourcePath;

/**
 * Something that can tell where on the classpath it was found.
 */
public interface Locatable {

  /** The location, or null if it cannot be told. */
  ResourcePath getLocation();
}
