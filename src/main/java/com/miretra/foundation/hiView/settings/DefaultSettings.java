package com.miretra.foundation.hiView.settings;

import com.miretra.foundation.layering.LayeringContext;

/**
 * The settings of a view and of the codemaps of it: whether the hierarchy is of classes rather
 * than packages, the separator of names and the key of the view. As a context they leave the
 * layering rules as they are.
 */
public class DefaultSettings implements LayeringContext {

  /** Whether the hierarchy is of classes rather than packages. */
  public boolean classHierarchy;

  private final String key;

  private final Separator separator;

  public DefaultSettings() {
    this(null, '.');
  }

  public DefaultSettings(String key, char separator) {
    this.key = key;
    this.separator = new Separator(separator);
  }

  public Separator getSeparator() {
    return separator;
  }

  /** The name of the view, which keys its codemaps. */
  public String getKey() {
    return key;
  }
}
