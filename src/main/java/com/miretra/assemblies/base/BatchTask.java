package com.miretra.assemblies.base;

import com.miretra.seaview.browser.ClientLanguagePack;
import com.miretra.util.commandLine.ArgList;

/**
 * A task run without a user interface, such as a publish, with the language pack it runs in.
 */
public abstract class BatchTask
{
  /** The language pack the task runs in. */
  protected final ClientLanguagePack context;

  protected final ArgList args;

  protected BatchTask(ClientLanguagePack context, ArgList args)
  {
    this.context = context;
    this.args = args;
  }

  protected abstract String getTaskName();

  protected abstract String getDescription();

  /** Whether the task takes the option. */
  public abstract boolean accepts(String option);

  /** Whether the task may ask the user. */
  public abstract boolean isInteractive();
}
