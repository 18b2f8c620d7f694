package com.miretra.seaview;

import com.miretra.foundation.xb.ModelFactory;

/**
 * Gives the model of a loaded project, building it first when needed.
 */
public class ProjectReader {

  private final FileLoader loader;

  public ProjectReader(FileLoader loader) {
    this.loader = loader;
  }

  public ModelFactory getModel() {
    if (loader.getModelFactory() == null) {
      new ParserJob(loader, ParserJob.FULL).execute();
    }
    return loader.getModelFactory();
  }
}
