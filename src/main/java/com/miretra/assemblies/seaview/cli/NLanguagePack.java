package com.miretra.assemblies.seaview.cli;

import com.miretra.lang.java.crossref.JavaModelLoader;
import com.miretra.seaview.LanguagePack;
import com.miretra.seaview.ModelLoader;
import com.miretra.seaview.browser.ClientLanguagePack;

import java.util.Properties;

/**
 * The Java language pack.
 */
public class NLanguagePack implements ClientLanguagePack {

  @Override
  public String getLanguage() {
    return "java";
  }

  @Override
  public String getLanguageId() {
    return "java";
  }

  @Override
  public String translate(String text) {
    return text;
  }

  @Override
  public String getMetricsLanguage() {
    return "java";
  }

  @Override
  public Properties getMetricsDescriptions() {
    return new Properties();
  }

  @Override
  public LanguagePack getLanguagePack() {
    return this;
  }

  @Override
  public ModelLoader getModelLoader() {
    return new JavaModelLoader()::load;
  }
}
