/*
 * Builds one JDOM report for the latest snapshot of a project, read from a remote or local
 * repository named on the command line. The constructor opens the repository and fills a PageData
 * with the language pack, project and snapshot. collectData then gathers the violations, offender
 * and summary documents and the snapshot data under a single "data" element, and keeps open
 * streams to any diagram images. Callers read getDiagrams after collectData and must close those
 * streams, as main does after writing result.xml.
 */
package com.miretra.assemblies.seaview;

import com.miretra.assemblies.base.HeadwayApplication;
import com.miretra.seaview.Repository;
import com.miretra.seaview.browser.ClientLanguagePack;
import com.miretra.util.commandLine.ArgList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

/**
 * Collects data using s101 pages.
 *
 */
public class S101Collector extends HeadwayApplication {

  /**
   * Holds the repository, project and snapshot set by the constructor; collectData reads every
   * result file through it.
   */
  private com.miretra.seaview.pages.PageData pageContext;
  /**
   * Filled by collectData with open image streams, one per diagram that could be opened; each call
   * appends, so the list grows if collectData runs twice.
   */
  private List<InputStream> diagrams = new ArrayList<InputStream>();

  public S101Collector(String langPackClassName, String args[]) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
    this((ClientLanguagePack) Class.forName(langPackClassName).newInstance(), new ArgList(args));
  }

  /**
   * Constructs an instance of S101Collector
   *
   * @param langPack language pack
   * @param args     arguments
   */
  public S101Collector(ClientLanguagePack langPack, String args[]) {
    this(langPack, new ArgList(args));
  }

  /**
   * Constructs an instance of S101Collector
   *
   * @param langPack language pack
   * @param args     arguments
   */
  protected S101Collector(ClientLanguagePack langPack, ArgList args) {

    super(langPack, args);
    // establish the browser session
    //

    pageContext = new com.miretra.seaview.pages.PageData(new Element("data"), System.out);
    pageContext.setLanguagePack(langPack);

    Repository repository = null;

    // repository
    //
    String rep = args.getValue("repository");
    // A value starting with "http" is opened as a remote repository URL, anything else as a local
    // directory path.
    if (rep.startsWith("http")) {
      try {
        repository = new com.miretra.seaview.RemoteRepository(langPack, new URL(rep));
      } catch (Exception ex) {
        repository = null;
      }
    } else {
      try {
        repository = new com.miretra.seaview.LocalRepository(langPack, new File(rep));
      } catch (Exception ex) {
        repository = null;
      }
    }

    // Any failure to open either kind leaves repository null, so bad URLs and bad paths both end
    // here with the offending value in the message.
    if (repository == null) {
      throw new RuntimeException("Invalid repository value " + rep);
    }

    pageContext.setRepository(repository);

    // depot
    //
    String depotName = args.getValue("depot");
    pageContext.setProject(repository.findProject(depotName));

    pageContext.setSnapshot(repository.findProject(depotName).getLatestSnapshot());

  }

  @Override
  public void loadMetricsConfig(String dir) {

  }

  @Override
  protected String getFeature() {

    return null;

  }// getFeature

  @Override
  protected String getDescription() {

    return "Reads the repository.";

  }// getDescription

  @Override
  protected boolean isBatchMode() {

    return true;

  }// isBatchMode

  public Element collectData() {

    Element root = new Element("data");

    // Each of the four parts is fetched in its own try block, so a missing or unreadable file
    // drops only that part from the result; the first three fail silently.
    try {
      Document doc = pageContext.getResults(true).getFile(
          "violations.xml").readDocument(false);
      Element node = doc.getRootElement();
      // The root is detached because JDOM refuses to add content that still has a parent.
      root.addContent(node.detach());
      int numDiagrams = 0;
      // num-diagrams gives how many images to fetch: a value of "3" opens Diagram0.png,
      // Diagram1.png and Diagram2.png, and a missing attribute means none.
      if (node.getAttribute("num-diagrams") != null) {
        String val = node.getAttributeValue("num-diagrams");
        if (val != null) {
          numDiagrams = Integer.parseInt(val);
        }
      }
      // add diagrams
      if (numDiagrams > 0) {
        for (int i = 0; i < numDiagrams; i++) {
          try {
            // A diagram that cannot be opened is skipped, so the list may hold fewer streams than
            // num-diagrams says.
            InputStream is = pageContext.getResults(true)
                .getFile("Diagram" + i + ".png").openStream(false);
            diagrams.add(is);
          } catch (Exception ex) {
            // ignore
          }
        }
      }
    } catch (Exception ex) {
      // ignore
    }

    try {
      Document doc = pageContext.getResults(true).getFile(
          "xs-offenders.hsx").readHsxDocument();
      Element node = doc.getRootElement();
      root.addContent(node.detach());

    } catch (Exception ex) {
      // ignore
    }

    try {
      Document doc = pageContext.getResults(true).getFile(
          "summary.hsx").readHsxDocument();
      Element node = doc.getRootElement();
      root.addContent(node.detach());
    } catch (Exception ex) {
      // ignore
    }

    try {
      // Unlike the other parts, a failure here prints its stack trace.
      root.addContent(pageContext.getSnapshotData(true).toElement().detach());
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    return root;
  }

  public List<InputStream> getDiagrams() {
    return diagrams;
  }

  /**
   * 
   * Entry point
   * 
   */
  public static void main(String args[]) {
    String langPackClassName = "com.miretra.assemblies.seaview.cli.NLanguagePack";
    try {
      ClientLanguagePack langPack = (ClientLanguagePack) Class.forName(langPackClassName).newInstance();
      S101Collector collector = new S101Collector(langPack, new ArgList(args));
      Element root = collector.collectData();
      // Writes result.xml in the working directory; the diagram streams are only closed
      // afterwards.
      try (FileOutputStream fos = new FileOutputStream(new File("result.xml"))) {
        com.miretra.util.xml.XmlOutputters.DEFAULT.output(root, fos);
      }
      for (InputStream diagram : collector.getDiagrams()) {
        diagram.close();
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }

  }

}// class S101Collector
