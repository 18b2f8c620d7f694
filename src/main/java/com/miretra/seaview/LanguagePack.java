package com.miretra.seaview;

/**
 * What the program knows of one programming language.
 */
public interface LanguagePack {

  /**
   * The language's name, as used in file names and licences (e.g. "java").
   */
  String getLanguage();
}
