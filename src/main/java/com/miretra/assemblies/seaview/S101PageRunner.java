/*
 * Runs page requests offline against a local repository and prints each result to standard output,
 * for debugging pages. The constructor loads the page engine from the pages directory under the
 * first argument and opens the repository named by the second. service builds a context for one
 * relative URL, collects its data and lets the matching writer render it. main calls service once
 * for each further command-line argument.
 */
package com.miretra.assemblies.seaview;

import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.commandLine.ArgList;
import com.miretra.util.commandLine.Argument;
import com.miretra.util.xml.Collector;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;

import org.jdom.Document;
import org.jdom.Element;

public class S101PageRunner extends com.miretra.assemblies.base.BatchApplication {

  private final com.miretra.seaview.pages.engine.PageEngine pageEngine;

  private final com.miretra.seaview.LocalRepository repository;

  public S101PageRunner(ArgList args) throws FileNotFoundException {

    super(args);

    File baseDir = new File(args.getArgument(0).value);
    File pagesDir = new File(baseDir, "pages");
    // Page files are looked up under baseDir/pages by the language pack's id.
    com.miretra.util.io.DirectoryFinder pagesDirFinder = new com.miretra.util.io.DirectoryFinder(pagesDir, languagePack.getLanguageId());

    pageEngine = new com.miretra.seaview.pages.engine.PageEngine(languagePack,
        pagesDirFinder);

    HeadwayLogger.info("[INFO] Page engine successfully created");

    repository = new com.miretra.seaview.LocalRepository(languagePack,
        new File(args.getArgument(1).value));

    HeadwayLogger.info("[INFO] Repository successfully opened");

  }// constructor

  /**
   * Returns the command-line instructions (for parameters and options).
   */
  @Override
  protected String getDescription() {
    return "Batch page runner/debugger";
  }// getDescription

  /**
   * Returns no feature required.
   */
  @Override
  protected String getFeature() {
    return null;
  }// getFeature

  /**
   *
   * Services a request.
   *
   * @param uri        request URL
   * @param out        stream to which the result is written
   */
  public void service(String uri, OutputStream out) {

    com.miretra.seaview.pages.PageContext context =
        new com.miretra.seaview.pages.PageContext(uri);
    context.setRequest(uri);

    Collector collector = pageEngine.getCollector(context);
    com.miretra.seaview.pages.PageData pageData =
        pageEngine.createPageData(context);

    // The repository is attached to the page data before collect runs, so the collector has it
    // when it runs.
    pageData.setRepository(repository);
    collector.collect(pageData);

    // The collected element is wrapped in a "page" root and passed to the writer that the engine
    // picks for this context.
    Element dataRoot = new Element("page");
    dataRoot.getChildren().add(pageData.getElement());

    // service
    //
    pageEngine.getWriter(context).write(pageEngine, context, pageData, new Document(dataRoot), out);

  }// service

  /**
   *
   * Entry point
   *
   */
  public static void main(String[] cmdline) {

    // printUsage exits with 1, so the usage checks here stop the run.
    if (cmdline.length < 2) {
      printUsage();
    }

    // parse command-line
    //
    try {

      ArgList args = new ArgList(cmdline);

      Argument fileName = args.getArgument(0);

      if (fileName.name != null
          || (fileName.value == null || fileName.value.length() == 0)) {
        printUsage();
      }

      try {

        S101PageRunner runner = new S101PageRunner(args);

        // run all requests
        //
        for (int i = 2; i < cmdline.length; i++) {
          // Requests come from the raw command line starting at index 2, after the two
          // directories, for example index.html.
          HeadwayLogger.info();
          HeadwayLogger.info("Running request '" + cmdline[i]
              + "'");

          // A failing request is logged and the loop moves on to the next one.
          try {
            runner.service(cmdline[i], System.out);
          } catch (Exception ex) {
            HeadwayLogger.info("Request failed: " + ex.getMessage());
            HeadwayLogger.logStackTrace(ex);
          }

        }

        System.exit(0);
      } catch (Exception ex) {
        // A failure to build the page engine or open the repository prints the stack trace and
        // then usage.
        HeadwayLogger.logStackTrace(ex);
        printUsage();

        System.exit(2);
      }
    } catch (Exception ex) {
      printUsage();
    }

  }// main

  private static void printUsage() {

    HeadwayLogger.warning();
    HeadwayLogger.info("Usage: java [vmargs] "
        + S101PageRunner.class.getName()
        + " <webinf-dir> <repository-dir> [[<request>]]");
    HeadwayLogger.warning();
    HeadwayLogger.info("Required arguments");
    HeadwayLogger.warning();

    printArgument("webinf-dir",
        "location of web-inf directory");
    printArgument("repository-dir",
        "path to repository e.g. c:\\"
            + Branding.getBrand().getDefaultRepository());
    printArgument("request",
        "one or more requests in the form of relative URLs e.g. index.html");

    System.exit(1);

  }// printUsage

}// class S101PageRunner
