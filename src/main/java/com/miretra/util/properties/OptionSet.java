package com.miretra.util.properties;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Named options: values by key, and named sections that are option sets of their own.
 */
public class OptionSet {

  private final Map<String, String> values = new LinkedHashMap<>();
  private final Map<String, OptionSet> sections = new LinkedHashMap<>();
  private OptionsFile file;

  void setFile(OptionsFile file) {
    this.file = file;
  }

  /**
   * Writes the options back to the file they were read from, if any.
   */
  public void save() throws java.io.IOException {
    if (file != null)
      file.save();
  }

  /**
   * The section of that name; an empty one is added when there is none.
   */
  public OptionSet getSection(String name) {
    return sections.computeIfAbsent(name, n -> new OptionSet());
  }

  Map<String, OptionSet> getSections() {
    return sections;
  }

  public String get(String key, String defaultValue) {
    String value = values.get(key);
    return value != null ? value : defaultValue;
  }

  /**
   * Sets a value; null removes it.
   */
  public void set(String key, String value) {
    if (value == null)
      values.remove(key);
    else
      values.put(key, value);
  }

  public Map<String, String> getValues() {
    return values;
  }
}
