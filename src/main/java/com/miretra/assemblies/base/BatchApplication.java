package com.miretra.assemblies.base;

import com.miretra.seaview.browser.ClientLanguagePack;
import com.miretra.util.commandLine.ArgList;

/**
 * A program run from the command line, with no user interface: a refused licence throws.
 */
public abstract class BatchApplication extends HeadwayApplication
{
  protected BatchApplication(ArgList argList)
  {
    super(argList);
  }

  protected BatchApplication(ClientLanguagePack languagePack, ArgList argList)
  {
    super(languagePack, argList);
  }

  @Override
  protected boolean isBatchMode()
  {
    return true;
  }
}
