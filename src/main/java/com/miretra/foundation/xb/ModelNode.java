package com.miretra.foundation.xb;

/**
 * An element of the model graph.
 */
public interface ModelNode extends ModelItem {

  /** Whether the element is only referenced, not found in the project. */
  boolean isExternal();

  /** Whether the element is present but could not be read properly. */
  boolean isSuppressed();
}
