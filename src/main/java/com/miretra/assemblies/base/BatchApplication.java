package com.miretra.assemblies.base;

import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.FileLoader;
import com.miretra.seaview.LanguagePack;
import com.miretra.seaview.ProjectArgs;
import com.miretra.seaview.browser.ClientLanguagePack;
import com.miretra.util.commandLine.ArgList;
import com.miretra.util.commandLine.Argument;

import java.io.File;
import java.io.FileNotFoundException;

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

  /**
   * Whether the project spec is the last positional argument, at the given index, and names a
   * project file of the language.
   */
  protected static boolean validateProjectArgs(ProjectArgs projectArgs, int index, ArgList argList)
  {
    if (argList.size() != index + 1)
      return false;
    Argument spec = argList.getArgument(index);
    return spec.name == null && projectArgs.accepts(spec.value);
  }

  /**
   * Reads the project given by the project spec at the given index.
   */
  protected FileLoader getLoader(int index, ArgList argList) throws FileNotFoundException
  {
    File file = resolveFile(argList.getArgument(index).value, true);
    HeadwayLogger.info("Project file: " + file);
    return languagePack.getProjectArgs().createLoader(file);
  }

  /**
   * The file of the path, made absolute.
   *
   * @param mustExist true to throw when there is no such file
   */
  protected File resolveFile(String path, boolean mustExist) throws FileNotFoundException
  {
    File file = new File(path).getAbsoluteFile();
    if (mustExist && !file.exists())
      throw new FileNotFoundException(file.getPath());
    return file;
  }

  /**
   * Prints a named argument and the lines that explain it.
   */
  protected static void printArgument(String name, String... explanation)
  {
    HeadwayLogger.info("  <" + name + ">");
    for (String line : explanation)
      HeadwayLogger.info("      " + line);
  }

  /**
   * Prints the project-spec argument.
   */
  protected static void printProjectUsage(ProjectArgs projectArgs)
  {
    printArgument("project-spec", projectArgs.getDescription());
  }

  /**
   * Prints the options every program takes.
   */
  protected static void printCommonOptions(LanguagePack languagePack)
  {
    HeadwayLogger.info("Common options");
    printArgument("-mode=<mode>", "configuration mode (default: default)");
    printArgument("-licensedirectory=<dir>", "folder of the " + languagePack.getLanguage() + " licence files");
    printArgument("-licenseInfo", "shows the licence information");
    printArgument("-noicon", "shows no application icon");
  }
}
