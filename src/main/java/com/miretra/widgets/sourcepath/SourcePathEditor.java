package com.miretra.widgets.sourcepath;

import com.miretra.widgets.common.FilePickers;
import com.miretra.widgets.pathlist.PathListEditor;

import java.io.File;

/**
 * The path list editor of the source path panel: it adds source folders.
 */
public class SourcePathEditor extends PathListEditor {

  private final SourcePathPanel panel;

  public SourcePathEditor(SourcePathPanel panel) {
    this.panel = panel;
  }

  @Override
  protected File pickPath() {
    return FilePickers.getInstance().pickDirectory(panel, "Add source folder");
  }
}
