package com.miretra.util.xml;

import org.jdom.Attribute;
import org.jdom.Element;

/**
 * JDOM helpers.
 */
public final class XmlUtils {

	private XmlUtils() {
	}

	/**
	 * The attribute, or an empty one when the element lacks it.
	 */
	public static Attribute getAttribute(Element element, String name) {
		Attribute attribute = element.getAttribute(name);
		return attribute != null ? attribute : new Attribute(name, "");
	}

	/**
	 * The attribute; throws when the element lacks it.
	 */
	public static Attribute requireAttribute(Element element, String name) {
		Attribute attribute = element.getAttribute(name);
		if (attribute == null)
			throw new IllegalArgumentException("Missing attribute " + name + " on <" + element.getName() + ">");
		return attribute;
	}

	/**
	 * The child element; throws when the element lacks it.
	 */
	public static Element requireChild(Element element, String name) {
		Element child = element.getChild(name);
		if (child == null)
			throw new IllegalArgumentException("Missing element <" + name + "> in <" + element.getName() + ">");
		return child;
	}

	public static Element addChild(Element parent, String name) {
		Element child = new Element(name);
		parent.addContent(child);
		return child;
	}

	public static void setAttribute(Element element, String name, String value) {
		element.setAttribute(name, value);
	}

	/**
	 * Writes a value as the attribute <code>name</code>.
	 */
	public static void put(Element element, String name, Object value) {
		element.setAttribute(name, String.valueOf(value));
	}
}
