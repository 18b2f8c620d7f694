package com.miretra.seaview.metrics.config;

import java.io.File;
import java.util.Properties;

import org.jdom.Element;

/**
 * The metrics configuration (<code>conf/xs.xml</code>) of a language.
 */
public class MetricsConfig {

  private final String language;
  private final Properties descriptions;
  private final Element root;
  private File file;

  public MetricsConfig(String language, Properties descriptions, Element root) {
    this.language = language;
    this.descriptions = descriptions;
    this.root = root;
  }

  /**
   * The file local changes are saved to.
   */
  public void setFile(File file) {
    this.file = file;
  }
}
