package com.miretra.seaview;

import com.miretra.foundation.hiView.HiViewSpec;

/**
 * What the program knows of one programming language.
 */
public interface LanguagePack {

  /**
   * The language's name, as used in file names and licences (e.g. "java").
   */
  String getLanguage();

  /**
   * How a project of this language is given on the command line.
   */
  ProjectArgs getProjectArgs();

  /**
   * The kinds of view of this language's models; the first is the standard one.
   */
  HiViewSpec[] getModelTypes();

  /**
   * The standard view of this language's models.
   */
  HiViewSpec getHiViewSpec();
}
