package com.miretra.util.properties;

/**
 * Typed settings over an option set; each child is a section of it, named by the child's name.
 */
public class PropertyNode {

  private final OptionSet options;

  public PropertyNode(OptionSet options) {
    this.options = options;
  }

  public PropertyNode getChild(String name) {
    return new PropertyNode(options.getSection(name));
  }

  /**
   * The value, or the default when it is missing or not a number.
   */
  public int getInt(String key, int defaultValue) {
    try {
      return Integer.parseInt(options.get(key, String.valueOf(defaultValue)));
    } catch (NumberFormatException e) {
      return defaultValue;
    }
  }

  public void setInt(String key, int value) {
    options.set(key, String.valueOf(value));
  }

  public boolean getBoolean(String key, boolean defaultValue) {
    return Boolean.parseBoolean(options.get(key, String.valueOf(defaultValue)));
  }

  public void setBoolean(String key, boolean value) {
    options.set(key, String.valueOf(value));
  }

  /**
   * The value, or null when it is missing.
   */
  public String getString(String key) {
    return options.get(key, null);
  }

  public void setString(String key, String value) {
    options.set(key, value);
  }
}
