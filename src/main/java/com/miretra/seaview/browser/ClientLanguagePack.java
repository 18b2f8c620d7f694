package com.miretra.seaview.browser;

import com.miretra.foundation.hiView.settings.DefaultSettings;
import com.miretra.seaview.LanguagePack;
import com.miretra.seaview.ModelLoader;

import java.util.Properties;

/**
 * A language pack as the programs use it: names, texts and metrics of the language.
 */
public interface ClientLanguagePack extends LanguagePack {

  /**
   * The short id of the language in settings and page folders.
   */
  String getLanguageId();

  /**
   * The text in this language's terms.
   */
  String translate(String text);

  String getMetricsLanguage();

  Properties getMetricsDescriptions();

  LanguagePack getLanguagePack();

  /**
   * The reader of this language's project files.
   */
  ModelLoader getModelLoader();

  /**
   * What restructuring actions work in: the pack itself.
   */
  default Object getActionsContext() {
    return this;
  }

  /**
   * The settings the codemaps of the standard view start with.
   */
  DefaultSettings getCodemapSettings();
}
