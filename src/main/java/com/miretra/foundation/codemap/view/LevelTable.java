package com.miretra.foundation.codemap.view;

import com.miretra.foundation.codemap.CodemapChoice;

/**
 * The levels of detail of a codemap: packages, classes, or classes with their members.
 */
public final class LevelTable {

  public static final CodemapChoice[] LEVELS = {
      new CodemapChoice("package", 0), new CodemapChoice("class", 1), new CodemapChoice("member", 2)};

  private LevelTable() {
  }
}
