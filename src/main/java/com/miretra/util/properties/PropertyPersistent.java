package com.miretra.util.properties;

/**
 * Something that keeps its settings in a property node.
 */
public interface PropertyPersistent {

  void saveProperties(PropertyNode config);

  void loadProperties(PropertyNode config);
}
