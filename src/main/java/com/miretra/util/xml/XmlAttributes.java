package com.miretra.util.xml;

import org.jdom.Element;

/**
 * Sets attributes of any value on XML elements.
 */
public final class XmlAttributes {

  private XmlAttributes() {
  }

  public static void set(Element element, String name, Object value) {
    element.setAttribute(name, String.valueOf(value));
  }
}
