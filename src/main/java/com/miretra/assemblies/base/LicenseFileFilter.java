/*
 * Lets a directory listing keep only the files whose names end, ignoring case, in the licence
 * ending of the application's language.
 */
package com.miretra.assemblies.base;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the licence files of an application's language.
 */
public class LicenseFileFilter implements FilenameFilter
{
  private final String extension;

  public LicenseFileFilter(HeadwayApplication application)
  {
    this.extension = S101LicenseSpace.getExtension(application.languagePack.getLanguage());
  }

  @Override
  public boolean accept(File dir, String name)
  {
    // The name is lower-cased to match the ending, which getExtension already builds in lower
    // case, so for the language Java a file named "Team.JAVA.LIC" is accepted.
    return name.toLowerCase().endsWith(extension);
  }
}
