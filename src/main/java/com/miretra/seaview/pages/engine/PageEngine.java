package com.miretra.seaview.pages.engine;

import com.miretra.seaview.browser.ClientLanguagePack;
import com.miretra.seaview.pages.PageContext;
import com.miretra.seaview.pages.PageData;
import com.miretra.util.io.DirectoryFinder;
import com.miretra.util.xml.Collector;

import java.io.File;

import org.jdom.Element;

/**
 * Serves the pages of a folder of XSLT stylesheets: a request for <code>name.html</code> gathers
 * the repository data its parameters name, and <code>name.xsl</code> turns that data into the page.
 */
public class PageEngine {

  private final ClientLanguagePack languagePack;

  private final DirectoryFinder pages;

  private final PageWriter writer = new PageWriter();

  public PageEngine(ClientLanguagePack languagePack, DirectoryFinder pages) {
    this.languagePack = languagePack;
    this.pages = pages;
  }

  /** The collector of the data of the requested page. */
  public Collector<PageData> getCollector(PageContext context) {
    return new RepositoryCollector(context);
  }

  /** Empty data for the requested page, reporting on standard error. */
  public PageData createPageData(PageContext context) {
    PageData data = new PageData(new Element("data"), System.err);
    data.setLanguagePack(languagePack);
    return data;
  }

  /** The writer of the requested page. */
  public PageWriter getWriter(PageContext context) {
    return writer;
  }

  /**
   * The stylesheet of the requested page.
   *
   * @throws IllegalArgumentException when there is no such page
   */
  public File getStylesheet(PageContext context) {
    String page = context.getPage();
    File file = pages.find(page.replaceAll("\\.html?$", "") + ".xsl");
    if (file == null)
      throw new IllegalArgumentException("No page " + page);
    return file;
  }
}
