package com.miretra.seaview.browser;

import com.miretra.util.properties.OptionSet;

import org.jdom.Element;

/**
 * The browser's settings from the application configuration: the repository it publishes to, the
 * transformations it offers, the menus it adds, and how modules are shown.
 */
public class BrowserConfig {

  private final Element root;
  private final OptionSet options;
  private final MenuContributor menuContributor;

  public BrowserConfig(Element root, OptionSet options, MenuContributor menuContributor) {
    this.root = root;
    this.options = options;
    this.menuContributor = menuContributor;
  }

  /**
   * The repository URL, or null when the browser works on local projects only.
   */
  public String getRepository() {
    Element e = root.getChild("repository");
    return e == null ? null : e.getAttributeValue("url");
  }

  /**
   * The transformations element, or null when there are none.
   */
  public Element getTransformations() {
    return root.getChild("transformations");
  }

  public MenuContributor getMenuContributor() {
    return menuContributor;
  }

  /**
   * Whether modules are shown with the module icon; the user's last choice, else the configuration's.
   */
  public boolean isShowAsModule() {
    return Boolean.parseBoolean(options.get("show-as-module", root.getAttributeValue("showAsModule", "false")));
  }

  public void setShowAsModule(boolean showAsModule) {
    options.set("show-as-module", String.valueOf(showAsModule));
  }

  /**
   * The options key of the source viewer's visibility.
   */
  public String getSourceViewerPreference() {
    return "show-source-viewer";
  }
}
