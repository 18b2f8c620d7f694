package com.miretra.seaview;

import java.io.File;

/**
 * A language pack's reader of project files.
 */
public interface ModelLoader {

  /**
   * Reads a project file; the model is built later, through the loader given.
   */
  FileLoader load(File file);
}
