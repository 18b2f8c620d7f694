/*
 * Publishes a project snapshot to a local or remote repository from the command line. main checks
 * the argument count and project arguments, then constructs the publisher. The superclass
 * constructors handle licensing and setup, and this constructor reads the source, project name,
 * project spec and optional tags, configures a PublishTask and runs it. The exit status is 0 after
 * a normal run, 2 if construction throws, and 1 whenever the usage text is shown.
 */
package com.miretra.assemblies.base;

import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.FileLoader;
import com.miretra.seaview.LanguagePack;
import com.miretra.seaview.LanguagePackRegistry;
import com.miretra.seaview.LocalRepository;
import com.miretra.seaview.RemoteRepository;
import com.miretra.seaview.Repository;
import com.miretra.seaview.browser.ClientLanguagePack;
import com.miretra.seaview.pages.publish.PublishTask;
import com.miretra.util.commandLine.ArgList;
import com.miretra.util.commandLine.Option;

import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

public class S101Publisher extends BatchApplication
  {
    /**
     * Private: only main constructs it, and all the work happens inside this constructor.
     */
    private S101Publisher(ClientLanguagePack languagePack, ArgList argList)
        throws FileNotFoundException, MalformedURLException, ParseException
{
      super(languagePack, argList);


      //source

      String repSrc = argList.getArgument(0).value;

      Repository repSrcRep;
      
      // A plain prefix test: http and https URLs go to RemoteRepository, and anything else is
      // resolved as a local path.
      if (repSrc.startsWith("http"))
      {
        repSrcRep = new RemoteRepository(languagePack, new URL(repSrc)); 
      }
      else
      {
        repSrcRep = new LocalRepository(languagePack, resolveFile(repSrc, false));
      }

      //target

      String projectName = argList.getArgument(1).value;
      // The project spec starts at argument position 2, matching validateProjectArgs in main; a
      // null loader prints usage and exits with 1.
      FileLoader loader = getLoader(2, argList);
      if (loader == null)
        showUsage(languagePack.getLanguagePack());


      //optional tags

      String label = argList.getValue("label");

      Date d = null;
      // -date is parsed with the default-locale DateFormat, the same format showUsage prints for
      // today; a ParseException escapes to main, which exits with 2.
      String sdate = argList.getValue("date");
      if (sdate != null)
        d = DateFormat.getDateInstance().parse(sdate);

      String rpKey = argList.getValue("rpkey");

      // overwrite, diagrams, actions and pseudoPublish are flags, so only their presence matters.
      Option overwrite = argList.getOption("overwrite");
      Option diagrams = argList.getOption("diagrams");
      Option actions = argList.getOption("actions");

      Option pseudo = argList.getOption("pseudoPublish");

      // enforce and onlyNew are rejected with IllegalArgumentException, which main logs before
      // exiting with 2.
      Option enforceClicks = argList.getOption("enforce");
      if (enforceClicks!=null)
        throw new IllegalArgumentException("[ERROR] enforce no longer supported in S101Publisher. Use S101Headless to achieve this functionality.");

      Option onlyNew = argList.getOption("onlyNew");
      if (onlyNew!=null)
        throw new IllegalArgumentException("[ERROR] onlyNew no longer supported in S101Publisher. Use S101Headless to achieve this functionality.");


      //publish


      PublishTask builder = new PublishTask(this);
      builder.getSettings().setContext(languagePack);
      builder.getSettings().setModel(loader);
      builder.getSettings().setRepository(repSrcRep);
      // Diagrams and actions are published only when requested and the loaded project has them;
      // otherwise the flag has no effect.
      if (diagrams != null && loader.getProject() != null && loader.getProject().getDiagrams() != null)
      {
        builder.getSettings().setDiagrams(loader.getProject().getDiagrams());
        builder.setPublishDiagrams(true);
      }
      if (actions != null && loader.getProject() != null && loader.getProject().getActions() != null)
      {
        builder.getSettings().setActions(loader.getProject().getActions());
        builder.setPublishActions(true);
      }
      builder.setProjectName(projectName);
      builder.setLabel(label);
      builder.setDate(d);
      builder.setPublishKey(rpKey);
      builder.setInteractive(false);
      
      if (pseudo!=null)
        builder.setPseudoPublish(true);
      if (overwrite != null)
        builder.setOverwrite(true);

      // Done is logged only if run returns normally.
      builder.run();
      
      HeadwayLogger.info("Done");
    }


  @Override
  protected String getDescription()
  {
    return "Batch publisher";
  }

  @Override
  protected String getFeature()
  {
   // The brand chooses the feature name for publisher; HeadwayApplication checks it, and in batch
   // mode a missing license throws from the superclass constructor.
   return Branding.getBrand().getBrandedFeature("publisher");
  }


  public static void main(String[] arg)
  {
    ClientLanguagePack languagePack = (ClientLanguagePack)LanguagePackRegistry.getCurrent();

    try
    {
      ArgList argList = new ArgList(arg);

      // Fewer than two arguments prints usage and exits with 1, because showUsage never returns.
      if (argList.size() < 2)
        showUsage(languagePack.getLanguagePack());

      //modes etc

      boolean ok = validateProjectArgs(languagePack.getProjectArgs(), 2, argList);
      // Project arguments are validated from position 2 onward, the same position the constructor
      // passes to getLoader.
      if (!ok)
        showUsage(languagePack.getLanguagePack());

      try
      {
        // exit(0) is reached only when the constructor finishes; any exception from it, licensing
        // failures included, is logged and exits with 2.
        new S101Publisher(languagePack, argList);
        System.exit(0);
      }
      catch (Exception e)
      {
        HeadwayLogger.logStackTrace(e);
        System.exit(2);
      }

    }
    catch (Exception e)
    {
      // Covers failures from ArgList parsing and validation: the message is logged and usage is
      // shown, exiting with 1.
      HeadwayLogger.warning(e.getMessage());
      showUsage(languagePack.getLanguagePack());
    }
  }


  /**
   * Use this to communicate proper usage of this executable.
   */
  private static void showUsage(LanguagePack languagePack)
  {
    // Prints the usage text through the logger, with bare warning() calls separating sections,
    // then exits.
    String[] repPathExplanation =
    {
        "The path to the " + Branding.getBrand().getAppName() + " repository root directory"
    };



    String[] projectExplanation =
    {
      "The name of the project in the repository to which this snapshot will be",
      "published (a new repository project will be created automatically if the",
      "named project does not exist)"
    };



    String[] labelExplanation =
    {
        "A label for the snapshot, typically the version number. If specified, this",
        "must be unique within the repository project"
    };

    // The sample date is today formatted with the same default DateFormat used to parse -date.
    String[] dateExplanation =
    {
        "A date for the snapshot. If specified, this must be unique within the",
        "repository project. The format for today's date is " +
            DateFormat.getDateInstance().format(new Date())
    };

        String[] rpKeyExplanation =
    {
        "Remote publish key. Required if publishing to a web repository that is",
        "password-protected"
    };



    //usage

    HeadwayLogger.warning();
    HeadwayLogger.info("Usage: java [vmargs] " + S101Publisher.class.getName() +
                " <rep-path> <rep-project> <project-spec> " +
                "[-label=<label>] [-date=<date>] [-rpkey=<key>]");
    HeadwayLogger.warning();

    HeadwayLogger.info("Required arguments");
    HeadwayLogger.warning();
    printArgument("rep-path", repPathExplanation);
    printArgument("rep-project", projectExplanation);

    printProjectUsage(languagePack.getProjectArgs());
    HeadwayLogger.warning();


    HeadwayLogger.info("Optional arguments");
    HeadwayLogger.warning();
    printArgument("label", labelExplanation);
    printArgument("date", dateExplanation);
    printArgument("rpkey", rpKeyExplanation);
    HeadwayLogger.warning();
    printCommonOptions(languagePack);


    // Always exits, so callers never continue past showUsage.
    System.exit(1);
  }


}
