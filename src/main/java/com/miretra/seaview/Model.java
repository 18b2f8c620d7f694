package com.miretra.seaview;

import com.miretra.foundation.xb.ModelFactory;

/**
 * A model of a project: the one read from its project file or the one kept in a snapshot.
 */
public interface Model {

  /** The model, or null before it is built. */
  ModelFactory getModelFactory();
}
