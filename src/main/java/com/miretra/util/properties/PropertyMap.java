package com.miretra.util.properties;

import java.util.LinkedHashMap;

/**
 * Named property values, in the order they were put.
 */
public class PropertyMap extends LinkedHashMap<String, String> {

  private static final long serialVersionUID = 1L;
}
