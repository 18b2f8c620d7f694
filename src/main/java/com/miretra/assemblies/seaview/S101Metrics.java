/*
 * Exports a project model's metric values to an XML file in one pass, all inside the constructor.
 * main checks the command line. The constructor then loads the project from arguments starting at
 * index 1 and computes the metrics named in the first view of the metrics configuration. It writes
 * every included node that has at least one value as an item element under metrics-values. Exit
 * codes are 0 on success, 2 when the export throws, and 1 after usage is printed.
 */
package com.miretra.assemblies.seaview;

import com.miretra.brands.Branding;
import com.miretra.foundation.hiView.ArchNode;
import com.miretra.foundation.hiView.Metric;
import com.miretra.foundation.hiView.MetricValue;
import com.miretra.foundation.hiView.MetricsEngine;
import com.miretra.foundation.hiView.NodeIterator;
import com.miretra.foundation.restructuring.engine.EngineFactory;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.FileLoader;
import com.miretra.seaview.browser.ClientLanguagePack;
import com.miretra.util.commandLine.ArgList;
import com.miretra.util.commandLine.Argument;
import com.miretra.util.xml.XMLPrinter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 's101' exec tool for metrics export.
 */
public class S101Metrics extends com.miretra.assemblies.base.BatchApplication {

  private S101Metrics(ClientLanguagePack languagePack, ArgList args)
      throws IOException {

    super(languagePack, args);

    // The metric set comes from this configuration, so nothing can be exported without it.
    if (getMetricsConfig() == null) {
      throw new IllegalStateException("Metrics configuration not available!");
    }

    // Argument 0 is the output file; the loader reads project arguments from index 1 on.
    File f = new File(args.getArgument(0).value).getAbsoluteFile();
    HeadwayLogger.info("Target file: " + f);
    FileOutputStream fOut = new FileOutputStream(f);

    FileLoader loader = getLoader(1, args);
    // The engine is built for the first model type of the language pack.
    MetricsEngine metricsEngine = EngineFactory.create(
        new com.miretra.seaview.ProjectReader(loader).getModel(), this.languagePack.getModelTypes()[0],
        loader.getOptions());

    com.miretra.foundation.metrics.MetricSet config = getMetricsConfig().getView(0).getMetricSet();
    com.miretra.foundation.metrics.MetricsCalculator calculator = new com.miretra.foundation.metrics.MetricsCalculator(
        config, 0.0d);

    List cells = new ArrayList();
    // Keeps each distinct metric once, in first-seen order, so two entries naming the same metric
    // give one value per node.
    for (int i = 0; i < config.size(); i++) {
      Metric cell = config.get(i).getMetric();
      if (!cells.contains(cell)) {
        cells.add(cell);
      }
    }
    Metric[] cellArr = new Metric[cells.size()];
    cells.toArray(cellArr);

    // All values must be computed before printing, since printMetrics only reads them.
    calculator.calculate(metricsEngine.root, true, true);

    XMLPrinter p = new XMLPrinter(fOut);
    p.startElement("metrics-values");

    p.attribute("domain", Branding.getBrand().getAppName());
    p.attribute("generated-at", new Date());

    printMetrics(metricsEngine.root, p, cellArr);

    p.endElement("metrics-values");

    fOut.close();

    HeadwayLogger.info("Finished. Bye bye");

  }

  private void printMetrics(ArchNode node, XMLPrinter p, Metric[] cells) {

    // An excluded node ends the recursion, so its whole subtree is left out.
    if (!node.isIncluded()) {
      return;
    }

    boolean hasValues = false;
    MetricValue cellValue;
    for (int i = 0; i < cells.length; i++) {
      cellValue = node.getMetricValue(cells[i]);
      if (cellValue == null || cellValue.getValue() == null) {
        continue;
      }

      // The item element opens at the first non-null value. A node whose metrics are A null and B
      // 3.0 prints one item with a single metric B of 3.0, and a node with no values prints
      // nothing.
      if (!hasValues) {
        hasValues = true;
        p.startElement("item");
        p.attribute("type", node.getType());
        p.attribute("name", node.getName(true));
      }

      p.startElement("metric");
      p.attribute("name", cellValue.getMetric().getName());
      p.attribute("value", cellValue.getValue().doubleValue());
      p.endElement("metric");
    }

    // Each item is closed before its children are visited, so the output is a flat list of items,
    // not a tree.
    if (hasValues) {
      p.endElement("item");
    }

    NodeIterator iter = node.children();
    while (iter.hasNext()) {
      printMetrics(iter.next(), p, cells);
    }

  }

  /**
   * Returns the command-line instructions (for parameters and options).
   */
  @Override
  protected String getDescription() {
    return "Metrics export";
  }

  /**
   * Returns no feature required.
   */
  @Override
  protected String getFeature() {
    return null;
  }

  /**
   * Creates an S101Metrics instance from the supplied command-line arguments.
   */
  public static void main(String[] cmdline) {

    HeadwayLogger.info("########################################################");
    HeadwayLogger.warning();
    HeadwayLogger.info("                        IMPORTANT NOTICE: ");
    HeadwayLogger.warning();
    HeadwayLogger.info("  S101Metrics is a deprecated command in this release.");
    HeadwayLogger.info("  ===================================================");
    HeadwayLogger.info("  It is advisable to replace S101Metrics with the S101Headless utility to maintain compatibility with future releases.");
    HeadwayLogger.info("  See associated Help documentation, for this release, for information on S101Headless usage.");
    HeadwayLogger.warning();
    HeadwayLogger.info("  Thank you.");
    HeadwayLogger.warning();
    HeadwayLogger.info("########################################################");

    ClientLanguagePack lp = (ClientLanguagePack) com.miretra.seaview.LanguagePackRegistry.getDefault();
    // printUsage exits with 1, so none of these usage checks returns.
    if (cmdline.length < 2) {
      printUsage(lp.getProjectArgs());
    }

    // parse command-line
    //
    try {

      ArgList args = new ArgList(cmdline);

      Argument fileName = args.getArgument(0);

      // The first argument must be a positional, non-empty value, since it names the output file.
      if (fileName.name != null
          || (fileName.value == null || fileName.value.length() == 0)) {
        printUsage(lp.getProjectArgs());
      }

      // Project arguments are validated from index 1, matching getLoader(1, args).
      if (!validateProjectArgs(lp.getProjectArgs(), 1, args)) {
        printUsage(lp.getProjectArgs());
      }

      try {
        new S101Metrics(lp, args);

        System.exit(0);

      } catch (Exception ex) {
        HeadwayLogger.logStackTrace(ex);

        System.exit(2);
      }
    } catch (Exception ex) {
      printUsage(lp.getProjectArgs());
    }

  }// main

  /**
   * Prints a usage string and exits with an error.
   */
  private static void printUsage(com.miretra.seaview.ProjectArgs projectArgs) {

    HeadwayLogger.warning();
    HeadwayLogger.info("Usage: java [vmargs] "
        + S101Metrics.class.getName()
        + " <output-file> <project-spec>");
    HeadwayLogger.warning();
    HeadwayLogger.info("Required arguments");
    HeadwayLogger.warning();

    printArgument("output-file",
        "name of file to which to write metrics output");
    printProjectUsage(projectArgs);

    System.exit(1);

  }// printUsage(ProjectArgs)

}// class S101Metrics
