package com.miretra.assemblies.seaview.cli;

import com.miretra.foundation.hiView.HiViewSpec;
import com.miretra.lang.java.crossref.JavaModelLoader;
import com.miretra.lang.java.view.HierarchyViewBuilder;
import com.miretra.seaview.LanguagePack;
import com.miretra.seaview.ModelLoader;
import com.miretra.seaview.ProjectArgs;
import com.miretra.seaview.browser.ClientLanguagePack;

import java.util.Properties;

/**
 * The Java language pack.
 */
public class NLanguagePack implements ClientLanguagePack {

  private final HiViewSpec[] modelTypes = {new HierarchyViewBuilder()};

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

  /**
   * A project is given by its project file (<code>.hsp</code>).
   */
  @Override
  public ProjectArgs getProjectArgs() {
    return new ProjectArgs(".hsp", getModelLoader());
  }

  @Override
  public HiViewSpec[] getModelTypes() {
    return modelTypes;
  }

  @Override
  public HiViewSpec getHiViewSpec() {
    return modelTypes[0];
  }

  @Override
  public ModelLoader getModelLoader() {
    return new JavaModelLoader()::load;
  }
}
